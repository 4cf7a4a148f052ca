// Stand-in for the ad service's request, which is not rebuilt here: it asks for nothing.
package com.google.ads;

public class AdRequest {

	public void setTesting(boolean testing) {
	}
}
