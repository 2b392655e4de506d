/*
 * Exposes the shared Google provider instance as a static field.
 */
package com.velravik.map.mapproviders;

public class MapProviders
{		
	public static  GoogleMapProvider GoogleMap = GoogleMapProvider.Instance;
}
