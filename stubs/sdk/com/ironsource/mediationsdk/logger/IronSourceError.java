/* Stand-in for the IronSource error, which the listeners only receive. */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
