/*
 * Adapts the ResourceManager singleton to the ClazzDataSource contract. attach wraps the listener
 * in a ResourceRelay, initializes the manager and registers the relay as its observer, and the
 * relay then forwards start and loaded events to the listener. Class lists come from
 * ClazzRepository instead. Events reach the listener only between attach and detach.
 */
package app.course.resource;

import android.content.Context;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.resource.Resource;

import app.main.coursekit.data.source.ClazzDataSource;
import app.main.coursekit.data.source.LoadListener;
import app.main.mobile.clazz.store.ClazzRepository;
import app.main.mobile.resource.ResourceManager;

import java.util.List;

/**
 * 课程包数据加载工具
 */
public class ClazzResourceLoader implements ClazzDataSource {
    /**
     * Null until attach runs; detach reads it to unregister.
     */
    public ResourceRelay relay;

    @Override
    public void attach(Context context, LoadListener callback) {
        relay = new ResourceRelay(callback);
        ResourceManager.getInstance().init(context);
        ResourceManager.getInstance().addObserver(relay);
    }

    @Override
    public List<Clazz> getClazzList(Context context) {
        return ClazzRepository.getInstance(context).getClazzList();
    }

    @Override
    public void prepare(Context context) {
        //准备数据
        ResourceManager.getInstance().init(context);
    }


    @Override
    public void detach() {
        // Skips unregistering when detach is called before any attach.
        if (relay != null) {
            ResourceManager.getInstance().removeObserver(relay);
        }
    }

    public class ResourceRelay implements ResourceManager.ResourceObserver {
        public LoadListener callback;

        public ResourceRelay(LoadListener callback) {
            this.callback = callback;
        }

        @Override
        public void onResourcesLoaded(List<Resource> headerList) {
            if (callback != null) {
                // Ignores headerList and passes the manager's getResourceList() instead.
                callback.onLoaded(ResourceManager.getInstance().getResourceList());
            }
        }

        @Override
        public void onStart() {
            // A null callback makes both events silent no-ops.
            if (callback != null) {
                callback.onStart();
            }
        }
    }
}
