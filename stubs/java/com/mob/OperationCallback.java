// Stand-in for MobSDK's OperationCallback: the answer to an SDK operation.
package com.mob;

public interface OperationCallback<T> {

    void onComplete(T data);

    void onFailure(Throwable t);
}
