/*
 * Callback telling which kind of phone data changed, given as one of the update codes 1 to 4
 * declared here.
 */
package com.tornenia.system;

public interface PhoneStateListener
{
    public static final int UPDATE_SEND_MAILBOX = 4;
    public static final int UPDATE_RECEIVE_MAILBOX = 3;
    public static final int UPDATE_FILE = 2;
    public static final int UPDATE_ADDRESSBOOK = 1;

    public void onPhoneStateChanged(int dataType);
}
