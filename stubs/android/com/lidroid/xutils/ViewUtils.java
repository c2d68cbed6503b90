// Replacement for xUtils 2's ViewUtils: applies @ContentView and fills @ViewInject fields.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	public static void inject(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		// Before any content exists a lookup would install the window decor; leave the fields null.
		if (activity.getWindow().peekDecorView() != null) {
			injectFields(activity, activity.getWindow().getDecorView());
		}
	}

	public static void inject(Object handler, View root) {
		injectFields(handler, root);
	}

	private static void injectFields(Object handler, View root) {
		for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android.")
				&& !c.getName().startsWith("java."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Only @ViewInject fields are filled here; xUtils 2's own ViewUtils also binds
				// annotated event methods such as @OnClick, which stay unbound with this one.
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View parent = inject.parentId() == 0 ? root : root.findViewById(inject.parentId());
				View view = parent == null ? null : parent.findViewById(inject.value());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
