// Stand-in for the Play services exception.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
