/*
 * Collects the state of one outgoing message: the request, owner and page details, an error, and a
 * text log that checks such as YXMessage.verifyData extend through appendLog. The getters unwrap
 * the request one step at a time. getSendRequest keeps the request only if it is a SendRequest,
 * and getYXMessage takes that request's message. getMessageData and getThumbData then read from
 * that message, and each returns null as soon as any link in the chain is missing.
 */
package im.yixin.sdk.api;

import lib.sdk.common.util.StringUtil;

public class MessageContext {
   public byte[] payload;
   public String ownerName;
   public String ownerLabel;
   public Throwable error;
   public BaseRequest request;
   public byte[] thumbBytes;
   /**
    * The page fields start as empty strings, not null.
    */
   public String pageNote = "";
   public String pageUrl = "";
   public String pageTitle = "";
   public Class sourceClass;
   public boolean cancelled = false;
   public String ownerPackage;
   /**
    * Private, so it changes only through the constructor and appendLog.
    */
   private String log = "";

   public MessageContext(Class sourceClass, String log, Throwable error) {
      this.sourceClass = sourceClass;
      this.log = log;
      this.error = error;
   }

   // Appends an entry to the log, separated from earlier entries by " | "
   public void appendLog(String entry) {
      // An empty entry leaves the log unchanged, and a first entry gets no separator. For example,
      // appending "a" to an empty log and then "b" gives "a | b".
      if(!StringUtil.isEmpty(entry)) {
         StringBuilder builder = new StringBuilder();
         String prefix = this.log;
         if(StringUtil.isEmpty(prefix)) {
            prefix = "";
         } else {
            prefix = this.log + " | ";
         }

         builder.append(prefix).append(entry);
         this.log = builder.toString();
      }

   }

   public YXMessage.MessageData getMessageData() {
      YXMessage message = this.getYXMessage();
      YXMessage.MessageData messageData;
      if(message != null) {
         messageData = message.messageData;
      } else {
         messageData = null;
      }

      return messageData;
   }

   public String getLog() {
      return this.log;
   }

   public SendRequest getSendRequest() {
      // instanceof is false for a null request, so a context with no request also yields null
      // here.
      boolean isSendRequest = this.request instanceof SendRequest;
      SendRequest sendRequest;
      if(isSendRequest) {
         sendRequest = (SendRequest)this.request;
      } else {
         sendRequest = null;
      }

      return sendRequest;
   }

   public byte[] getThumbData() {
      YXMessage message = this.getYXMessage();
      byte[] thumbData;
      if(message != null) {
         thumbData = message.thumbData;
      } else {
         thumbData = null;
      }

      return thumbData;
   }

   public YXMessage getYXMessage() {
      SendRequest sendRequest = this.getSendRequest();
      YXMessage message;
      if(sendRequest != null) {
         message = sendRequest.message;
      } else {
         message = null;
      }

      return message;
   }
}
