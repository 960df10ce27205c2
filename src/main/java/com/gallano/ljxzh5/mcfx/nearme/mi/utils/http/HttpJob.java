/*
 * Declares job(), a single unit of work with no arguments and no result.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi.utils.http;

public interface HttpJob {
    void job();
}
