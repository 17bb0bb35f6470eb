/*
 * Collects cancelable calls in a list and cancels them all at once. Both methods are synchronized,
 * so a call added from a worker thread and a page cancelling its calls can't interleave.
 */
package com.cyrorel.apollo;

import java.util.ArrayList;
import java.util.List;

/**
 * The calls a page has under way: destroyApolloCall (on the page's pause) cancels them, so no
 * answer reaches a page that is gone.
 */
public class ApolloHttp {
  private final List<Cancelable> calls = new ArrayList<>();

  public interface Cancelable {
    void cancel();
  }

  public synchronized void add(Cancelable call) {
    calls.add(call);
  }

  public synchronized void destroyApolloCall() {
    for (Cancelable call : calls) {
      call.cancel();
    }
    // Clearing after cancelling means a second destroyApolloCall has nothing left to cancel.
    calls.clear();
  }
}
