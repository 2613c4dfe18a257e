// Stand-in for fetch2 (not served): the callback that Fetch's queries and requests answer through.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
