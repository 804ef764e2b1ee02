/*
 * Declares one method through which an implementer reports an integer count.
 */
package com.ralvazo.ifore.viewpagerindicator;

public interface IndicatorCount {
	public int getIndicatorCount();
}
