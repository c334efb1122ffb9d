/*
 * Passes connectivity broadcasts on to EnterActivity or EndActivity by calling setNetworkdetail on
 * whichever one created this receiver.
 */
package taldelor.bollywood.photoeditor.comman;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import taldelor.bollywood.photoeditor.activity.EndActivity;
import taldelor.bollywood.photoeditor.activity.EnterActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
    Context context;
    public NetworkChangeReceiver()
    {

    }
    public NetworkChangeReceiver(Context context){
        this.context = context;
    }
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // This uses the constructor's context, not the one passed in. With the no-argument
        // constructor that context is null, so neither check matches and nothing happens.
        if(this.context instanceof EnterActivity)
            ((EnterActivity) this.context).setNetworkdetail();
        if(this.context instanceof EndActivity)
            ((EndActivity) this.context).setNetworkdetail();
    }
}
