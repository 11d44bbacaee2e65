/*
 * Callback for incoming mail with sender, subject and a type code; the constants here are the type
 * codes, numbered 1 to 7.
 */
package com.tornenia.system;

public interface MailListener
{
    public static final int SKYMAIL = 6;
    public static final int LONGMAIL = 4;
    public static final int GREETING = 3;
    public static final int CBS_DEFINE = 1;
    public static final int WEB = 7;
    public static final int RELAY = 5;
    public static final int CBS_PL = 2;

    public void onMailReceived(String from, String subject, int mailType);

}
