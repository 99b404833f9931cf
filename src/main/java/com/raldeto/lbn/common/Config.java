/*
 * Gathers shared string constants: web service operation names and base address, JavaMail session
 * settings, activation mail parts, and nearby-places search settings. Every field is a
 * compile-time constant, so no state is shared at run time.
 */
package com.raldeto.lbn.common;

public class Config {


    /**
     * Operation name strings; every value in this group is distinct, so any of them can act as a
     * key without clashing.
     */
    public static final String GET_EVENT_LIST = "getEventList";
    public static final String UPDATE_PASSWORD = "updatePassword";
    public static final String GET_PREFERENCE = "getPreference";
    public static final String INSERT_EVENT = "insertEvent";
    public static final String EVENT_LIST = "eventList";
    public static final String LOGIN_CHECK = "loginCheck";
    public static final String INSERT_PREFERENCE = "insertPreference";
    public static final String ADD_SUBSCRIPTION = "addSubscription";
    public static final String DELETE_EVENT = "deleteEvent";
    public static final String INSERT_USER = "insertUser";
    public static final String GET_BUSINESS_LIST = "getBusinessList";
    public static final String ADD_BUSINESS = "addBusiness";
    public static final String DELETE_OFFER = "deleteOffer";
    public static final String UPDATE_EVENT = "updateEvent";
    public static final String GET_COMMENTS_LIST = "getCommentsList";
    public static final String GET_REDEEM_OFFER_LIST = "getRedeemOffersList";
    public static final String GET_CATEGORY_LIST = "getCategoryList";
    public static final String CLIENT_OFFER_LIST = "clientOffersList";
    public static final String UPDATE_OFFER = "updateOffer";
    public static final String GET_OFFER_LIST = "getOffersList";
    public static final String LATER_USER = "createacLaterUser";
    public static final String ADD_COMMENTS = "addComments";
    /**
     * These are JavaMail session property keys; SMTP_GMAIL, SMTP_PORT_NO and SMTP_TRUE are the
     * matching values for host, port, auth and STARTTLS.
     */
    public static final String SMTP_HOST = "mail.smtp.host";
    public static final String SMTP_PORT = "mail.smtp.port";
    public static final String SMTP_AUTH = "mail.smtp.auth";
    public static final String SMTP_TLS = "mail.smtp.starttls.enable";
    public static final String SMTP_TRUE = "true";
    public static final String SMTP_GMAIL = "smtp.gmail.com";
    /**
     * Port 587 is the mail submission port that upgrades to TLS through STARTTLS, in line with
     * SMTP_TLS.
     */
    public static final String SMTP_PORT_NO = "587";
    /**
     * Ends with a slash, so an operation name appended directly forms a full endpoint path.
     */
    public static final String LBN_WS_URL = "https://www.webservice.example:8080/LBNWebService/api/";
    public static final String ADD_OFFER = "addOffer";
    public static final String ADD_CATEGORY = "addCategory";
    public static final String PASSWORD = "YOUR_MAIL_PASSWORD";
    public static final String MAIL_SUBJECT = "Location Reminder New User Activation";
    public static final String MAIL_CONTENT = "text/html; charset=utf-8";
    /**
     * Stops inside the href attribute, so text placed between this and MAIL_CONTENT2 completes the
     * link before the closing quote and tags.
     */
    public static final String MAIL_CONTENT1 = "<html><body><p>To be able to sign in to your account, please verify your email address first by clicking the following link : </p><a href=\"https://192.168.1.100:8080/LBNWebService/api/activateLRUser/";
    public static final String MAIL_CONTENT2 = "\">Click Here</a></body></html>";
    public static final String MAIL = "sender@mailer.example";
    /**
     * Nearby Search endpoint of the Places web service, which answers in JSON and needs an API
     * key.
     */
    public static final String PLACES_URL = "https://maps.googleapis.com/maps/api/place/nearbysearch/json";
    public static final String PLACES_KEY = "YOUR_PLACES_API_KEY";


}
