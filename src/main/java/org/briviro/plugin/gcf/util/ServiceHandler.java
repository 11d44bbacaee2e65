package org.briviro.plugin.gcf.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class ServiceHandler extends Handler {
    final SmsReceiverService service;

    public ServiceHandler(SmsReceiverService service, Looper looper) {
    	
        super(looper);
        this.service = service;
    }

    /**
     * Handles an intent passed on by the service, then stops the service
     * for the start id it came with.
     */
    @Override
    public void handleMessage(Message msg) {
    	
        Log.v(SmsReceiverService.LOG_TAG, "SMSReceiverService: handleMessage()");

        int serviceId = msg.arg1;
        Intent intent = (Intent) msg.obj;
        // A service restarted by the system gets a null intent; it too reaches the finish call.
        String action = intent != null ? intent.getAction() : null;
        String type = intent != null ? intent.getType() : null;
        
        // Only SMS_RECEIVED intents are read. Any other action still reaches the finish call
        // below.
        if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {
            service.interceptSms(intent);
        }
        
        // Runs for every message, so each start is finished and the wake lock can be released.
        SmsReceiverService.finishStartingService(service, serviceId);
    }
}
