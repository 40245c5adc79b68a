/* Stand-in for the iFlytek InitListener: the callers pass none. */
package com.iflytek.cloud;

public interface InitListener {
}
