// Stand-in for the Cauly ad SDK, which no registry here serves: only the type is used.
package com.fsn.cauly;

public class CaulyNativeAdView {
}
