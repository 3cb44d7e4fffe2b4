/*
 * Stand-in for the ConvenientBanner library (see Holder): makes a new page holder.
 */
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
