/* Stand-in for the iFlytek SynthesizerListener: the callers pass none. */
package com.iflytek.cloud;

public interface SynthesizerListener {
}
