/*
 * Stand-in for the Tencent QQ SDK (not served by any registry): the type only; the app holds unused fields of it.
 */
package com.tencent.tauth;

public class Tencent {
}
