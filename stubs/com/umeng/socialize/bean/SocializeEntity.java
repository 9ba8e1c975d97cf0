/*
 * Stand-in for the Umeng social SDK (not served by any registry): lets the app's code run; shares report success to their listener.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
