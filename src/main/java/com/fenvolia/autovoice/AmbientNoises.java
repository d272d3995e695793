/*
 * Keeps a list of ambient noises with an extra lookup by id that scans in order and returns the
 * first match or null.
 */
package com.fenvolia.autovoice;

import java.util.ArrayList;
import java.util.Iterator;

public class AmbientNoises extends ArrayList<AmbientNoise>{
	private static final long serialVersionUID = -4256885598021892569L;

	public AmbientNoise get(String noiseId){
		Iterator<AmbientNoise> noisesIterator = this.iterator();
		AmbientNoise noiseReturn = null;
		while(noisesIterator.hasNext()){
			AmbientNoise noise = noisesIterator.next();
			// Calling equals on noiseId means a null id throws once the list has any element.
			if (noiseId.equals(noise.getId())){
				noiseReturn = noise; 
				break;
			}
		}
		return noiseReturn;
	}
}
