/*
 * Models a shareable message made of a title, description, comment, thumbnail bytes and a
 * MessageData payload. verifyData checks the message's own limits in a fixed order and stops at
 * the first failure. On a failure it appends the reason to the MessageContext log and reports it
 * through ErrorReporter. Only when every check passes does it hand the decision to the payload's
 * own verifyData. toJson4Log builds a short JSON summary for logging.
 */
package im.yixin.sdk.api;

import lib.sdk.common.util.BitmapUtil;
import lib.sdk.common.util.ErrorReporter;
import lib.sdk.common.util.LogUtil;
import org.json.JSONException;
import org.json.JSONObject;

public final class YXMessage {
   public String comment;
   public String description;
   public MessageData messageData;
   /**
    * Never changed after this, and read only by toJson4Log.
    */
   private int version = 100;
   public byte[] thumbData;
   public String title;

   public String toJson4Log() {
      String result;
      try {
         JSONObject json = new JSONObject();
         json.put("version", this.version);
         json.put("title", this.title);
         json.put("description", this.description);
         json.put("comment", this.comment);
         result = json.toString();
         return result;
      } catch (JSONException exception) {
         String message = exception.getMessage();
         LogUtil.error(YXMessage.class, "toJson4Log error " + message);
         result = "";
         return result;
      }
   }

   public boolean verifyData(MessageContext context) {
      boolean rejectResult = false;
      boolean result;
      // The null check must come first because every later report call dereferences
      // messageData.getClass().
      if(this.messageData == null) {
         context.appendLog("messageData is null");
         ErrorReporter.getInstance().report(YXMessage.class, context.getLog());
         result = rejectResult;
      } else if(this.thumbData != null && this.thumbData.length > 65536) {
         context.appendLog("thumbData.length " + this.thumbData.length + ">65536");
         ErrorReporter.getInstance().report(YXMessage.class, this.messageData.getClass(), context.getLog());
         result = rejectResult;
      } else if(this.thumbData != null && BitmapUtil.decode(this.thumbData) == null) {
         context.appendLog("thumbData is not an image");
         ErrorReporter.getInstance().report(YXMessage.class, this.messageData.getClass(), context.getLog());
         result = rejectResult;
      } else if(this.title != null && this.title.length() > 512) {
         context.appendLog("title.length " + this.title.length() + ">512");
         ErrorReporter.getInstance().report(YXMessage.class, this.messageData.getClass(), context.getLog());
         result = rejectResult;
      } else if(this.description != null && this.description.length() > 1024) {
         context.appendLog("description.length " + this.description.length() + ">1024");
         ErrorReporter.getInstance().report(YXMessage.class, this.messageData.getClass(), context.getLog());
         result = rejectResult;
      } else {
         // The payload's verdict becomes the final result.
         boolean dataValid = this.messageData.verifyData(context);
         result = dataValid;
      }

      return result;
   }

   public YXMessage() {}

   public YXMessage(MessageData messageData) {
      this.messageData = messageData;
   }

   public static enum MessageType {
      UNKNOWN,
      TEXT,
      IMAGE,
      MUSIC,
      VIDEO,
      FILE,
      MAP,
      CARD,
      WEB_PAGE,
      APP_EXT;
   }

   /**
    * Each payload receives the same context, so its verifyData can add reasons to the same log.
    */
   public static interface MessageData {
      String toJson4Log();

      boolean verifyData(MessageContext context);
   }
}
