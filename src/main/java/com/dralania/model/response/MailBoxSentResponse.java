/*
 * Models a list of sent mail in the same shape as the received list, but each Mssg names a
 * receiver and carries a RecieverObject. Gson fills the Mssgs key through the annotation and fills
 * the nested fields by their names as spelled. Both nested types are inner classes, so each
 * instance belongs to an enclosing MailBoxSentResponse. The read and hasPP getters turn string
 * flags into booleans by exact comparison.
 */
package com.dralania.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MailBoxSentResponse implements Serializable {
    /**
     * Starts null and stays null when the key is absent, so callers must check it before
     * iterating.
     */
    @SerializedName("Mssgs")
    private List<Mssg> mssgs = null;

    public List<Mssg> getMssgs() {
        return mssgs;
    }

    public void setMssgs(List<Mssg> mssgs) {
        this.mssgs = mssgs;
    }

    /**
     * As an inner class of a Serializable outer class, a Mssg written with Java serialization also
     * writes its enclosing MailBoxSentResponse.
     */
    public class Mssg implements Serializable {

        private String messageId;
        private String reciever;
        private String read;

        private String isArchived;
        /**
         * Receiver details, which stay null when the message JSON has no recieverObject key.
         */
        private RecieverObject recieverObject;
        private String messageDate;
        private String messageSubject;

        public RecieverObject getRecieverObject() {
            return recieverObject;
        }

        public void setRecieverObject(RecieverObject recieverObject) {
            this.recieverObject = recieverObject;
        }

        public String getReciever() {
            return reciever;
        }

        public void setReciever(String reciever) {
            this.reciever = reciever;
        }

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        /**
         * True only for exactly "t", with case-sensitive matching, so any other text gives false.
         * read must be non-null when this is called.
         */
        public boolean getRead() {
            return read.equals("t");
        }

        public void setRead(String read) {
            this.read = read;
        }

        /**
         * Returned as the raw string, unlike read, which is converted to a boolean.
         */
        public String getIsArchived() {
            return isArchived;
        }

        public void setIsArchived(String isArchived) {
            this.isArchived = isArchived;
        }

        public String getMessageDate() {
            return messageDate;
        }

        public void setMessageDate(String messageDate) {
            this.messageDate = messageDate;
        }

        public String getMessageSubject() {
            return messageSubject;
        }

        public void setMessageSubject(String messageSubject) {
            this.messageSubject = messageSubject;
        }
    }


    /**
     * The Boolean wrapper fields stay null when their keys are absent, so callers must check them
     * before unboxing. isPremium is kept as a raw string.
     */
    public class RecieverObject implements Serializable {

        private String hasPP;
        private String profileName;
        private String imagUrl;
        private String userFullName;
        private String location;
        private String expTitle;
        private String expCompany;
        private Boolean isEducator;
        private Boolean isModerator;

        private String isPremium;

        private String questionUserOrCompany;

        private Boolean isExpert;

        private String userId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * True only when hasPP is exactly "1", so "0" or "true" give false. hasPP must be non-null
         * when this is called.
         */
        public boolean getHasPP() {
            return hasPP.equals("1");
        }

        public void setHasPP(String hasPP) {
            this.hasPP = hasPP;
        }

        public String getProfileName() {
            return profileName;
        }

        public void setProfileName(String profileName) {
            this.profileName = profileName;
        }

        public String getImagUrl() {
            return imagUrl;
        }

        public void setImagUrl(String imagUrl) {
            this.imagUrl = imagUrl;
        }

        public String getUserFullName() {
            return userFullName;
        }

        public void setUserFullName(String userFullName) {
            this.userFullName = userFullName;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getExpTitle() {
            return expTitle;
        }

        public void setExpTitle(String expTitle) {
            this.expTitle = expTitle;
        }

        public String getExpCompany() {
            return expCompany;
        }

        public void setExpCompany(String expCompany) {
            this.expCompany = expCompany;
        }

        public Boolean getIsEducator() {
            return isEducator;
        }

        public void setIsEducator(Boolean isEducator) {
            this.isEducator = isEducator;
        }

        public Boolean getIsModerator() {
            return isModerator;
        }

        public void setIsModerator(Boolean isModerator) {
            this.isModerator = isModerator;
        }

        public String getIsPremium() {
            return isPremium;
        }

        public void setIsPremium(String isPremium) {
            this.isPremium = isPremium;
        }

        public String getQuestionUserOrCompany() {
            return questionUserOrCompany;
        }

        public void setQuestionUserOrCompany(String questionUserOrCompany) {
            this.questionUserOrCompany = questionUserOrCompany;
        }

        public Boolean getIsExpert() {
            return isExpert;
        }

        public void setIsExpert(Boolean isExpert) {
            this.isExpert = isExpert;
        }

    }
}
