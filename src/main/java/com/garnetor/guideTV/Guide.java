/*
 * Holds one TV programme entry: station id, name and air date, plus optional start and end times
 * used by search. The three-argument constructor leaves the start and end times null, and the
 * string getters format the dates as HH:mm, yyyy-MM-dd HH:mm:ss or dd.MM. HH:mm.
 */
package com.garnetor.guideTV;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Guide {

    int idStation;  //ID телепередачи
    Date dateProgram; //время передачи
    String nameProgram; //имя передачи
    Date startTimeProgram; //время и дата начала передачи для поиска
    Date endTimeProgram; //время и дата окончания передачи для поиска

    //Empty Guide constructor
    public Guide() {}

    //1. Конструктор для таблицы программ
    public Guide(int idStation, Date dateProgram, String nameProgram) {
        this.idStation = idStation;
        this.dateProgram = dateProgram;
        this.nameProgram = nameProgram;
    }

    //2. Конструктор для поиска программ
    public Guide(int idStation, Date startTimeProgram, Date endTimeProgram, String nameProgram, Date dateProgram) {
        this.idStation = idStation;
        this.startTimeProgram = startTimeProgram;
        this.endTimeProgram = endTimeProgram;
        this.nameProgram = nameProgram;
        this.dateProgram = dateProgram;
    }

    public Date getDateProgram() {
        return dateProgram;
    }

    public void setDateProgram(Date dateProgram) {
        this.dateProgram = dateProgram;
    }

    //Возвращение времени начала передачи для сортировки
    public String getStringTimeProgram(){
        // Gives only hour and minute in 24-hour form, for example 20:05.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.US);
        return df.format(dateProgram);
    }

    //Возвращение времени и даты начала передачи для поиска
    public String getStringStartTimeProgram(){
        Format df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Empty string when no start time was set, as after the three-argument constructor.
        if (startTimeProgram != null){
            return df.format(startTimeProgram);
        }else return "";
    }

    public String getStringStartTimeProgramForSearching(){
        // Uses the device locale and falls back to dateProgram, so entries from either constructor
        // get a day.month. hour:minute label; empty only when both dates are null.
        Format df = new SimpleDateFormat("dd.MM. HH:mm", Locale.getDefault());
        if (startTimeProgram != null){
            return df.format(startTimeProgram);
        }else if (dateProgram != null){
            return df.format(dateProgram);
        } else return "";
    }

    public void setStartTimeProgram(Date startTimeProgram) {
        this.startTimeProgram = startTimeProgram;
    }

    //Возвращение времени и даты окончания передачи для поиска
    public String getStringEndTimeProgram(){
        // Expects endTimeProgram to have been set by the five-argument constructor or
        // setEndTimeProgram.
        Format df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return df.format(endTimeProgram);

    }

    public void setEndTimeProgram(Date endTimeProgram) {
        this.endTimeProgram = endTimeProgram;
    }

    public String getStringDateProgram(){
        // Locale.US keeps the digits and separators fixed whatever the device language.
        Format df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return df.format(dateProgram);

    }

    public String getNameProgram() {
        return nameProgram;
    }

    public void setNameProgram(String nameProgram) {
        this.nameProgram = nameProgram;
    }

    public int getIdStation() {
        return idStation;
    }

    public Date getStartTimeProgram() {
        return startTimeProgram;
    }

    public Date getEndTimeProgram() {
        return endTimeProgram;
    }

    /**
     * Takes an Integer and unboxes it into the int field.
     */
    public void setIdStation(Integer idStation) {
        this.idStation = idStation;
    }
}
