/*
 * Stand-in for the SpotsDialog library (not served in the needed version): a plain progress dialog
 * showing the message.
 */
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class SpotsDialog {

    public static class Builder {
        private Context context;
        private String message;
        private int messageId;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Builds a plain AlertDialog, without the library's animated spots.
         */
        public AlertDialog build() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable);
            if (message != null) {
                builder.setMessage(message);
            } else if (messageId != 0) {
                builder.setMessage(messageId);
            }
            return builder.create();
        }
    }
}
