/*
 * One greeting order: its dates at each stage, its video links, and a decline's date and reason.
 */
package com.jaltanex.ankitadave.models;

public class GreetingOrderDetail {
    public String orderId;
    public String occasionDate;
    public String message;
    public String paymentDate;
    public String pendingDate;
    public String receivedDate;
    public String thumbnailUrl;
    public String videoUrl;
    public String downloadUrl;
    public String declinedDate;
    public String declinedReason;
}
