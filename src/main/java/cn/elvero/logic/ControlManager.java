/*
 * Keeps a lazily created, process-wide registry of controllers, keyed by each controller's runtime
 * class name and held through weak references, so registering a controller does not keep it alive.
 * Controllers are added and removed by instance, and onDestroy tears everything down at app exit.
 */
package cn.elvero.logic;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;

public class ControlManager {

    /**
     * 单例Control对象
     */
	private static ControlManager mControlManager;

    private HashMap<String, WeakReference<BaseControl>> mControlList;

	private ControlManager() {
		super();

        mControlList = new HashMap<String, WeakReference<BaseControl>>(8);
	}

	public static ControlManager getInstance() {
		if (mControlManager == null) {
			mControlManager = new ControlManager();
		}
		return mControlManager;
	}



    /**
     * 添加control
     * @param control
     */
    public void addControl(BaseControl control) {
        if (control != null) {
            String className = control.getClass().getName();
            // Only one controller per class is kept; a later instance of the same class is ignored
            // while the first entry remains, even if that entry's referent was collected.
            if (!mControlList.containsKey(className)) {
                mControlList.put(className, new WeakReference<BaseControl>(control));
            }
        }
    }

    /**
     * 移除control
     * @param control
     */
    public BaseControl removeControl(BaseControl control) {
        BaseControl baseControl = null;

        if (control == null) {
            baseControl = null;
        } else {
            String className = control.getClass().getName();
            // Removal is by class name, so any instance of a registered class removes that entry
            // and returns the registered referent, which may be null; an unregistered control is
            // returned as given.
            WeakReference<BaseControl> weakControl = mControlList.remove(className);
            if (weakControl != null) {
                baseControl = weakControl.get();
            } else {
                baseControl = control;
            }
        }
        return baseControl;
    }

    /**
     * APP退出时，销毁control
     */
    public void onDestroy() {
        Collection<WeakReference<BaseControl>> values = mControlList.values();
        for (WeakReference<BaseControl> weakReference : values) {
            BaseControl baseControl = weakReference.get();
            // 已被回收的control无需销毁
            if (baseControl != null) {
                baseControl.destroy();
            }
        }
        mControlList.clear();
        mControlList = null;
        // Clearing the static field makes the next getInstance call build a fresh, empty manager.
        mControlManager = null;
    }
}
