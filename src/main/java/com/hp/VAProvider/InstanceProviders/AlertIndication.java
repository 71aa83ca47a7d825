/*
 * Delivers HPVA_AlertIndication instances to CIM subscribers by polling for alert events on a
 * background thread. The provider keeps a subscription count, seeded in initialize from the
 * subscriptions already present and then changed by activateFilter and deActivateFilter. The
 * thread fetches and delivers events only while that count is above zero. Events must be dated no
 * earlier than when the count last rose from zero and must carry a positive sequence number; each
 * is then converted field by field into an indication and delivered through the CIMOM handle.
 * cleanup interrupts the thread, which ends at its next sleep.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.HpPanDev.SanDevice.Event;
import com.hp.HpPanDev.SanDevice.FruLocation;
import com.hp.VAProvider.DI.IndicationsDI;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMDateTime;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.client.CIMOMHandle;
import org.snia.wbem.client.ProviderCIMOMHandle;
import org.snia.wbem.provider20.EventProvider;
import org.snia.wbemcmd.query.FromExp;
import org.snia.wbemcmd.query.QueryParser;
import org.snia.wbemcmd.query.SelectExp;

public class AlertIndication implements EventProvider {

    /**
     * Class enumerated in the namespace to find the subscriptions that already exist when the
     * provider starts.
     */
    private static String CIM_SUBSCRIPTION_NAME =
            "cim_indicationsubscription";

    CIMOMHandle m_CIMOMHandle = null;
    /**
     * Polling thread created and started at the end of initialize and interrupted by cleanup.
     */
    IndicationHandler m_IndicationHandler;
    /**
     * Number of live alert subscriptions; changed only through the synchronized add and remove
     * methods and read by the polling thread on each cycle.
     */
    int m_alertSubs = 0;
    /**
     * Set when the count rises from 0 to 1, and events dated earlier are not delivered; a first
     * subscription at 10:00 means an event stamped 09:59 is skipped while one at 10:00 is sent.
     */
    Date subsStartTime;
    CIMClass alertindClass = null;

    static {
    	VAProvider.m_Trace.println("Entered Alert Indication Provider...");
    }

    public void initialize(CIMOMHandle cimomHandle) {
    	VAProvider.m_Trace.println("AlertIndication :: initialize");
        if (cimomHandle != null) {
            m_CIMOMHandle = cimomHandle;
        } else {
        	VAProvider.m_Trace.println("Cimom Handle is null");
        }
        // Counting runs before the thread starts, so its first cycle already sees subscriptions
        // that existed before this provider was loaded.
        identifyNumberOfSubscriptions();
        
        VAProvider.m_Trace.println("There are "+ m_alertSubs+" alert indication subscriptions");

        // The thread receives this handle, possibly null, and reads the owner's count and start
        // time on every cycle.
        m_IndicationHandler = new IndicationHandler(this, m_CIMOMHandle);
        m_IndicationHandler.start();
    }

    public void authorizeFilter(SelectExp filter, String indName,
            CIMObjectPath path, String i) throws CIMException {
    	VAProvider.m_Trace.println(indName+" AlertIndication :: authorizeFilter");
    }

    /**
     * Returns false for every filter, since this provider delivers events itself from its own
     * thread.
     */
    public boolean mustPoll(SelectExp filter, String indName, CIMObjectPath path)
            throws CIMException {
    	VAProvider.m_Trace.println(indName+" AlertIndication :: mustPoll");
        return false;
    }

    public void activateFilter(SelectExp selectExp, String indName,
            CIMObjectPath path, boolean ab)
            throws org.snia.wbem.cim.CIMException {
    	VAProvider.m_Trace.println("AlertIndication :: activateFilter");
        
        // A filter counts when its indication name equals the alert indication class ignoring
        // case, or when the hierarchy check relates the two; other names leave the count
        // unchanged.
        if(indName.equalsIgnoreCase(Common.ALERT_INDICATION) || CIMUtils.isAncestorClass(indName,Common.ALERT_INDICATION,m_CIMOMHandle,Common.NAMESPACE)){
	        	VAProvider.m_Trace.println("Client subscribed for "+ Common.ALERT_INDICATION);
	            addClientSubscription();      	
        }        
    }

    public void deActivateFilter(SelectExp selectExp, String indName,
            CIMObjectPath path, boolean ab)
            throws org.snia.wbem.cim.CIMException {
    	VAProvider.m_Trace.println("AlertIndication :: deActivateFilter()");
        
        // Uses the same test as activateFilter, so each counted activation can be undone.
        if(indName.equalsIgnoreCase(Common.ALERT_INDICATION) || CIMUtils.isAncestorClass(indName,Common.ALERT_INDICATION,m_CIMOMHandle,Common.NAMESPACE)){
	        	VAProvider.m_Trace.println("Client UnSubscribed for "+ Common.ALERT_INDICATION);
	            removeClientSubscription();      	
        }             
    }

    public void cleanup() {
    	VAProvider.m_Trace.println("	AlertIndication :: cleanup");
        // Interrupting wakes the thread from its sleep, or makes its next sleep throw, and the
        // thread then returns.
        if (m_IndicationHandler != null) {
            m_IndicationHandler.interrupt();
        }
    }
    
    /**
     * Follows each subscription to its filter, parses the filter's Query text and reads its FROM
     * class; any failure, such as a null handle or an unparsable query, stops the count where it
     * is and only prints the stack trace.
     */
    private void identifyNumberOfSubscriptions(){
       
        try{ 
        	// Reset so that a repeated call recounts instead of adding to the earlier total.
        	m_alertSubs = 0;
            CIMObjectPath tempCop = new CIMObjectPath(CIM_SUBSCRIPTION_NAME);
            tempCop.setNameSpace(Common.NAMESPACE); 
            tempCop.setHost(VAProvider.getHostName());
            // Each enumerated element is handled as the object path of one subscription.
            Enumeration enumeration = m_CIMOMHandle.enumInstances(tempCop, false); 
            CIMObjectPath cop  = null;

            while(enumeration.hasMoreElements()){
                cop = (CIMObjectPath) enumeration.nextElement();
                cop.setNameSpace(Common.NAMESPACE);
                
                // The subscription's Filter property holds the path of its filter instance, whose
                // Query is read next.
                CIMObjectPath cop1 = (CIMObjectPath) m_CIMOMHandle.getProperty(cop,
                        "Filter").getValue();
                QueryParser p = new QueryParser(m_CIMOMHandle.getProperty(cop1, "Query").
                        toString().trim(), true);
                
                FromExp fe = p.getSelectExp().getFromClause();
                
                String queryCIMClassName = fe.toString();
                VAProvider.m_Trace.println("queryCIMClassName: "+ queryCIMClassName);
                // Counting goes through addClientSubscription, so the first match also sets
                // subsStartTime to the moment of this startup scan.
                if(queryCIMClassName.equalsIgnoreCase(Common.ALERT_INDICATION) || CIMUtils.isAncestorClass(queryCIMClassName,Common.ALERT_INDICATION,m_CIMOMHandle,Common.NAMESPACE)){
                	addClientSubscription();
                	continue;
                }
             
        }
        }catch(Exception e){
            e.printStackTrace();
            
        }      
        
        
    }
        
    /**
     * Synchronized with removeClientSubscription so concurrent activations don't lose updates;
     * going from 0 to 1 sets the start time, while going from 1 to 2 keeps it.
     */
    private synchronized void addClientSubscription(){
    	VAProvider.m_Trace.println("AlertIndication: Adding client subscription");
        m_alertSubs++;
        if(m_alertSubs==1){
        	subsStartTime = new Date();        
        }
    }
    
    private synchronized void removeClientSubscription(){    	
        // Never drops below zero; the start time is kept until the next rise from 0 to 1 replaces
        // it.
        if(m_alertSubs>0)m_alertSubs--;
    }


    /**
     * Polling thread that reads the owning provider's count and start time directly through owner.
     */
    static class IndicationHandler extends Thread{

    CIMOMHandle m_cimomHandle;
    /**
     * Seconds between cycles, read once at construction.
     */
    int m_periodicity;
    IndicationsDI alertDI;
    private final AlertIndication owner;
    
    
    IndicationHandler(AlertIndication owner, CIMOMHandle cimomHandle){
    	this.owner = owner;
    	VAProvider.m_Trace.println("In Indication Handler");
        m_cimomHandle = cimomHandle;
        setPeriodicity();
    }

    public void setPeriodicity(){
        m_periodicity = VAProvider.getEventPeriodicity();
    }

    public void run(){
    	VAProvider.m_Trace.println("Inside run of IndicationHandler thread");
        EventProcessing();
    }
    
//    CIM Kludge to arrive at a valid cause from whatever causes are arrived at from CV
    int CVtoCIMProbableCause(int cvCause){
        
        return 1;
    }
    
    /**
     * Returns a new Vector holding the same element references in the same order, with initial
     * capacity equal to the source size and a growth step of 5.
     */
    public Vector copyVector(Vector sourceVector){
        
        Vector destVector = new Vector(sourceVector.size(), 5);
        for(int i = 0; i<sourceVector.size();i++){
            destVector.add(sourceVector.elementAt(i));
        }    
        return destVector;
    }

    public void EventProcessing(){
    	
    	int prevEventSeq = -1;    	
    	// Done once before the first cycle; each cycle then requests the alert events anew.
    	IndicationsDI.getAllDObjs();    	
    	
        // Runs until interrupted; each cycle delivers events only while at least one subscription
        // exists, then sleeps for the periodicity.
        while (true) {
        	
        	
        	
			VAProvider.m_Trace.println("m_alertSubs: "+owner.m_alertSubs);
            if(owner.m_alertSubs>0){
            	VAProvider.m_Trace.println("Indication::AlertIndicationSubscribers ("+ owner.m_alertSubs+")");
                // Fetched afresh every cycle; a null result is only traced, and the cycle goes
                // straight on to sleep.
                Vector alertEvents = IndicationsDI.getAllAlertIndications();                
                
                if(alertEvents!=null){
                	VAProvider.m_Trace.println("Got valid alertEvents from IndicationsDI");
                    for(int eventIndex=0;eventIndex<alertEvents.size();eventIndex++){

                    	VAProvider.m_Trace.println("   Loop Number - "+eventIndex);
                        UnsignedInt16 perceivedSeverity = null;
                        UnsignedInt16 alertType = null;
                        UnsignedInt16 probableCause = null;

                        Event elem = (Event) alertEvents.elementAt(eventIndex);
                        
                        try{
                            // Any exception while reading or delivering this event is caught
                            // below, so one bad event does not stop the rest.
                            Date eventDate = elem.getDateTime();
                            
                            //only events since the first subscription are delivered
                            if(eventDate.compareTo(owner.subsStartTime)>=0){
                            	int eventSeq = elem.getSequence();
                            	if(eventSeq<1)continue; //skip events without a valid sequence number
                            	
                            	
                            	
                                // A new instance for each event; its class is built locally by
                                // name, not fetched from the CIMOM.
                                CIMClass alertIndClass = new CIMClass("HPVA_AlertIndication");
                                CIMInstance alertIndInstance = alertIndClass.newInstance();
                                
                                
                                // The event's severity is mapped by Common.CVtoCIMEventSeverity
                                // and then wrapped as an unsigned 16-bit value.
                                perceivedSeverity = new UnsignedInt16(Common.CVtoCIMEventSeverity(elem.getSeverity()));     
                                alertIndInstance.setProperty("PerceivedSeverity",new CIMValue(perceivedSeverity));
                                                                
                                // The cause comes from CVtoCIMProbableCause, which returns 1 for
                                // any event code.
                                probableCause = new UnsignedInt16(CVtoCIMProbableCause(elem.getEventCode()));                                
                                alertIndInstance.setProperty("ProbableCause",new CIMValue(probableCause));

                                // AlertType is fixed at 1 for every alert.
                                alertType = new UnsignedInt16(1);
                                alertIndInstance.setProperty("AlertType",new CIMValue(alertType));
                                                                
                                String probableCauseDescription = null;
                                
            					FruLocation tempFru  = null;
            					// The description is the event text, with the FRU location
            					// appended after " FRU : " when the event has one; the property is
            					// set only when the result is non-null.
            					probableCauseDescription = elem.getText();       					
            					if((tempFru = elem.getFruLocation())!=null){
            						probableCauseDescription = probableCauseDescription+" FRU : "+ tempFru.getString();
            					}
                                if(probableCauseDescription!=null)
                                    alertIndInstance.setProperty("ProbableCauseDescription",
                                        new CIMValue(probableCauseDescription));

                                
                                // IndicationTime repeats the event's own date, the same value
                                // compared against the start time above.
                                CIMDateTime indiTime = new CIMDateTime(elem.getDateTime());                                
                                alertIndInstance.setProperty("IndicationTime",new CIMValue(indiTime));

                                ((ProviderCIMOMHandle)m_cimomHandle).deliverEvent(Common.NAMESPACE, alertIndInstance);
                            }

                        }catch(Exception e){
                        	// Logs a 1-based event number, so the first event in the vector is
                        	// reported as Event 1.
                        	VAProvider.m_Trace.println(e,"Could'nt get Event Info for Event "+(eventIndex+1));                        	
                        }

                    }
                }else{
                	VAProvider.m_Trace.println("alertEvents is null");
                }
            }

            try{
                // The periodicity in seconds is multiplied by 1000 to get milliseconds; a
                // periodicity of 30 gives a 30,000 ms pause.
                Thread.currentThread().sleep(1000*m_periodicity);
            }catch (InterruptedException ie){
            	// An interrupt during the sleep ends the thread.
            	VAProvider.m_Trace.println("IndicationHandler interrupted, stopping");
            	return;
            }
        }
    }

    }
}
