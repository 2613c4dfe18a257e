/*
 * Handler that fills the owning fragment's adapter from a message. A what of -1 shows an error,
 * and any other value treats obj as a result envelope whose data becomes the item list.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import mx.obbevo.R;

public class ResultHandler extends Handler {
    public final ProfileSectionFragment owner;
    public ResultHandler(ProfileSectionFragment owner) {
        this.owner = owner;
    }
    @Override
    public void handleMessage(Message msg){
        // Any exception, including a failed cast of msg.obj, is caught and ignored.
        try {
            if(msg.what==-1){
                ProfileSectionFragment.getAdapter(owner).showError( true,owner.getString(R.string.error_loading_data));
            }else {
                ResultEnvelope resultEnvelope=(ResultEnvelope)msg.obj;
                ProfileSectionFragment.getAdapter(owner).setItems((ArrayList)resultEnvelope.data);
            }
        }catch(Exception e){

        }
    }
}
