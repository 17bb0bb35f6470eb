/*
 * Builds the child XML of an XMPP IQ packet that binds, or with the remove flag unbinds, an
 * account and an app package; callers set the three fields before the packet is serialized.
 */
package com.snail.mobilesdk.push.remote;

import org.jivesoftware.smack.packet.IQ;

public class AccountsIQ extends IQ {
    private boolean remove = false;
    private String account;
    private String appPackage;

    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns=\"jabber:iq:bind\">");
        // The empty remove element is written only when the flag was set, so by default the query
        // is a plain bind.
        if( remove == true ){
            buf.append("<remove/>");
        }
        buf.append("<account>").append(account).append("</account>");
        buf.append("<appPackage>").append(appPackage).append("</appPackage>");
        buf.append(getExtensionsXML());
        buf.append("</query>");
        return buf.toString();
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public boolean isRemove() {
        return remove;
    }

    public void setRemove(boolean remove) {
        this.remove = remove;
    }
}
