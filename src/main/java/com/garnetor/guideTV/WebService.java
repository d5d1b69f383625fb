package com.garnetor.guideTV;

import android.text.format.DateFormat;

import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Every call goes to one ASMX endpoint over SOAP 1.1. Each method returns null, or 0 for counts,
 * on any failure, so callers must check before use.
 */
public class WebService {

	private static String NAMESPACE = "http://tempuri.org/";
    private static String SOAP_ACTION = "http://tempuri.org/";
    // the system property guide.url points the calls at another address
    private static String URL = System.getProperty("guide.url", "http://guide-service.example/WSGuide.asmx");
    
    /**
     * Returns the first child of the response's second property, or null on any error.
     */
    public static SoapObject invokeStations(String method_name) {
		 
        // Create request
		
        SoapObject request = new SoapObject(NAMESPACE, method_name);
        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // dotNet makes ksoap2 send parameters in the form an ASP.NET service expects; every method
        // here sets it.
        envelope.dotNet = true;
        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
 
        
        SoapObject resultRequestSOAP = null ;
        
        try {
            // Invoke web service
        	androidHttpTransport.call(SOAP_ACTION + method_name, envelope);
            // Get the response
        	    	
        	resultRequestSOAP = (SoapObject) ((SoapObject) envelope.getResponse()).getProperty(1);
        	
        	resultRequestSOAP = (SoapObject) resultRequestSOAP.getProperty(0);
        	
        	// The value is unused; if this lookup throws, the catch below returns null instead of
        	// the element.
        	SoapObject firstRow = (SoapObject) resultRequestSOAP.getProperty(0);
        	
        } catch (Exception e) {
        	// Network errors, SOAP faults and unexpected response shapes all end here; callers see
        	// only null.
        	e.printStackTrace();
        	resultRequestSOAP = null ;
        }
        return resultRequestSOAP;
    }
    
/**
 * Returns the integer the service sends back as a single primitive value.
 */
public static int getCountTable( String method_name) {
		 
	int result = 0 ;
        // Create request
		
        SoapObject request = new SoapObject(NAMESPACE, method_name);
        
        
        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
 
        
        
        
        try {
            // Invoke web service
        	androidHttpTransport.call(SOAP_ACTION + method_name, envelope);
            // Get the response
        	SoapPrimitive  response = (SoapPrimitive) envelope.getResponse();
        	    		
        	 // The response text must be a plain integer; anything else throws and ends in the
        	 // catch.
        	 result = Integer.parseInt(response.toString());
        } catch (Exception e) {
        	e.printStackTrace();
        	// A failure also yields 0, so callers cannot tell it from a real count of 0.
        	result = 0 ;
        }
        return result;
    }

/**
 * Guide for one station; same response path and null-on-failure rule as invokeStations.
 */
public static SoapObject invokeGuide(int xStation, String method_name) {
	 
    // Create request
	
    SoapObject request = new SoapObject(NAMESPACE, method_name);
    // Property which holds input parameters
    PropertyInfo XStationPropertyInfo = new PropertyInfo();
    // Set Name
    XStationPropertyInfo.setName("idStation");
    // Set Value
    XStationPropertyInfo.setValue(xStation);
    // Set dataType
    XStationPropertyInfo.setType(Integer.class);
    // Add the property to request object
    request.addProperty(XStationPropertyInfo);
    // Create envelope
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
            SoapEnvelope.VER11);
    envelope.dotNet = true;
    // Set output SOAP object
    envelope.setOutputSoapObject(request);
    // Create HTTP call object
    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

    
    SoapObject resultTable = null ;
    
    try {
        // Invoke web service
    	androidHttpTransport.call(SOAP_ACTION + method_name, envelope);
        // Get the response
    	    	
    	// Property 1 of the response, then its property 0; a different response shape throws and
    	// yields null.
    	resultTable = (SoapObject) ((SoapObject) envelope.getResponse()).getProperty(1);    	
    	resultTable = (SoapObject) resultTable.getProperty(0);
    	// Unused; only a throw here matters, turning the result into null.
    	SoapObject firstRow = (SoapObject) resultTable.getProperty(0);
    } catch (Exception e) {
    	e.printStackTrace();
    	resultTable = null ;
    }
    return resultTable;
}



/**
 * Free-text search; searchingWord is sent unchanged as a string parameter.
 */
public static SoapObject searchGuide(String searchingWord, String method_name) {
	 
    // Create request
	
    SoapObject request = new SoapObject(NAMESPACE, method_name);
    // Property which holds input parameters
    PropertyInfo SearchingWordPropertyInfo = new PropertyInfo();
    // Set Name
    SearchingWordPropertyInfo.setName("searchingWord");
    // Set Value
    SearchingWordPropertyInfo.setValue(searchingWord);
    // Set dataType
    SearchingWordPropertyInfo.setType(String.class);
    // Add the property to request object
    request.addProperty(SearchingWordPropertyInfo);
    // Create envelope
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
            SoapEnvelope.VER11);
    envelope.dotNet = true;
    // Set output SOAP object
    envelope.setOutputSoapObject(request);
    // Create HTTP call object
    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

    
    SoapObject resultTable = null ;
    
    try {
        // Invoke web service
    	androidHttpTransport.call(SOAP_ACTION + method_name, envelope);
        // Get the response
    	    	
    	resultTable = (SoapObject) ((SoapObject) envelope.getResponse()).getProperty(1);    	
    	resultTable = (SoapObject) resultTable.getProperty(0);
    	SoapObject firstRow = (SoapObject) resultTable.getProperty(0);
    } catch (Exception e) {
    	e.printStackTrace();
    	resultTable = null ;
    }
    return resultTable;
}


/**
 * Guide for one station on one day; only the date part of forDate is sent.
 */
public static SoapObject invokeGuide(int xStation, Date forDate, String method_name) {
	 
    // Create request
	
    SoapObject request = new SoapObject(NAMESPACE, method_name);
    // Property which holds input parameters
    PropertyInfo XStationPropertyInfo = new PropertyInfo();
    // Set Name
    XStationPropertyInfo.setName("idStation");
    // Set Value
    XStationPropertyInfo.setValue(xStation);
    // Set dataType
    XStationPropertyInfo.setType(Integer.class);
    // Add the property to request object
    request.addProperty(XStationPropertyInfo);
    
    PropertyInfo DateStringPropertyInfo = new PropertyInfo();
    // Set Name
    DateStringPropertyInfo.setName("dString");
    // Set Value
    DateStringPropertyInfo.setValue(DateFormat.format("yyyy-MM-dd", forDate));
    // Set dataType
    DateStringPropertyInfo.setType(String.class);
    // Add the property to request object
    request.addProperty(DateStringPropertyInfo);
    // Create envelope
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
            SoapEnvelope.VER11);
    envelope.dotNet = true;
    // Set output SOAP object
    envelope.setOutputSoapObject(request);
    // Create HTTP call object
    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

    
    SoapObject resultTable = null ;
    
    try {
    	// implicitTypes leaves xsi:type attributes out of the request; it must be set before call
    	// to take effect. Only the date and full-guide calls set it.
    	envelope.implicitTypes = true;
        // Invoke web service
    	androidHttpTransport.call(SOAP_ACTION + method_name, envelope);
        // Get the response
    	    	
    	resultTable = (SoapObject) ((SoapObject) envelope.getResponse()).getProperty(1);    	
    	resultTable = (SoapObject) resultTable.getProperty(0);
    	SoapObject firstRow = (SoapObject) resultTable.getProperty(0);
    } catch (Exception e) {
    	e.printStackTrace();
    	resultTable = null ;
    }
    return resultTable;
}


/**
 * Same date parameter as the dated invokeGuide, without a station id.
 */
public static SoapObject invokeFullGuideDay(Date forDate, String method_name) {
	 
    // Create request
	
    SoapObject request = new SoapObject(NAMESPACE, method_name);
    // Property which holds input parameters
    PropertyInfo DateStringPropertyInfo = new PropertyInfo();
    // Set Name
    DateStringPropertyInfo.setName("dString");
    // Set Value
    DateStringPropertyInfo.setValue(DateFormat.format("yyyy-MM-dd", forDate));
    // Set dataType
    DateStringPropertyInfo.setType(String.class);
    // Add the property to request object
    request.addProperty(DateStringPropertyInfo);
    // Create envelope
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
            SoapEnvelope.VER11);
    envelope.dotNet = true;
    // Set output SOAP object
    envelope.setOutputSoapObject(request);
    // Create HTTP call object
    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

    
    SoapObject resultTable = null ;
    
    try {
    	envelope.implicitTypes = true;
        // Invoke web service
    	androidHttpTransport.call(SOAP_ACTION + method_name, envelope);
        // Get the response
    	    	
    	resultTable = (SoapObject) ((SoapObject) envelope.getResponse()).getProperty(1);    	
    	resultTable = (SoapObject) resultTable.getProperty(0);
    	SoapObject firstRow = (SoapObject) resultTable.getProperty(0);
    } catch (Exception e) {
    	e.printStackTrace();
    	resultTable = null ;
    }
    return resultTable;
}



/**
 * Takes no parameters but still sets implicitTypes like the date calls.
 */
public static SoapObject invokeFullGuide(String method_name) {
	 
    // Create request
	
    SoapObject request = new SoapObject(NAMESPACE, method_name);
    // Create envelope
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
            SoapEnvelope.VER11);
    envelope.dotNet = true;
    // Set output SOAP object
    envelope.setOutputSoapObject(request);
    // Create HTTP call object
    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

    
    SoapObject resultTable = null ;
    
    try {
    	envelope.implicitTypes = true;
        // Invoke web service
    	androidHttpTransport.call(SOAP_ACTION + method_name, envelope);
        // Get the response
    	    	
    	resultTable = (SoapObject) ((SoapObject) envelope.getResponse()).getProperty(1);    	
    	resultTable = (SoapObject) resultTable.getProperty(0);
    	SoapObject firstRow = (SoapObject) resultTable.getProperty(0);
    } catch (Exception e) {
    	e.printStackTrace();
    	resultTable = null ;
    }
    return resultTable;
}

/**
 * No parameters and, unlike invokeFullGuide, no implicitTypes; otherwise the same response path.
 */
public static SoapObject invokeOnGoingGuide( String method_name) {
	 
    // Create request	
    SoapObject request = new SoapObject(NAMESPACE, method_name);
    // Create envelope
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
            SoapEnvelope.VER11);
    envelope.dotNet = true;
    // Set output SOAP object
    envelope.setOutputSoapObject(request);
    // Create HTTP call object
    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
   
    SoapObject resultTable = null ;
    
    try {
        // Invoke web service
    	androidHttpTransport.call(SOAP_ACTION + method_name, envelope);
        // Get the response
    	    	
    	resultTable = (SoapObject) ((SoapObject) envelope.getResponse()).getProperty(1);    	
    	resultTable = (SoapObject) resultTable.getProperty(0);
    	SoapObject firstRow = (SoapObject) resultTable.getProperty(0);
    } catch (Exception e) {
    	e.printStackTrace();
    	resultTable = null ;
    }
    return resultTable;
}
	
}
