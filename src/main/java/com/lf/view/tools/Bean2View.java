package com.lf.view.tools;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Shows a bean in views: a view whose id name equals the name of a field of any access (the
 * bean's class and its superclasses) or of a getter (getXxx gives xxx) of the bean gets that
 * value. A getter wins over a field of the same name.
 */
public class Bean2View {

	/**
	 * A view that shows a bean's value itself.
	 */
	public interface CustomView {
		public void show(Object value);
	}

	public static void show(Context context, Object bean, View view) {
		if (bean == null || view == null)
			return;
		if (view instanceof ViewGroup) {
			showViews(context, bean, holdViews(bean.getClass(), (ViewGroup) view));
		} else {
			showView(context, getValue(bean, getIdName(view)), view);
		}
	}

	/**
	 * The views in the group (the group itself included) whose id names are names of the class.
	 */
	public static ArrayList<View> holdViews(Class<?> clazz, ViewGroup group) {
		ArrayList<View> views = new ArrayList<View>();
		collect(getNames(clazz), group, views);
		return views;
	}

	public static void showViews(Context context, Object bean, ArrayList<View> views) {
		if (bean == null || views == null)
			return;
		for (View view : views) {
			showView(context, getValue(bean, getIdName(view)), view);
		}
	}

	/**
	 * CustomView shows the value itself, ImageView loads it by Glide, TextView shows it as text
	 * (null as empty text).
	 */
	public static void showView(Context context, Object value, View view) {
		if (view instanceof CustomView) {
			if (value != null)
				((CustomView) view).show(value);
		} else if (view instanceof ImageView) {
			Glide.with(context).load(value).into((ImageView) view);
		} else if (view instanceof TextView) {
			if (value instanceof CharSequence)
				((TextView) view).setText((CharSequence) value);
			else
				((TextView) view).setText(value == null ? "" : String.valueOf(value));
		}
	}

	private static void collect(HashSet<String> names, View view, ArrayList<View> views) {
		String name = getIdName(view);
		if (name != null && names.contains(name))
			views.add(view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(names, group.getChildAt(i), views);
			}
		}
	}

	private static String getIdName(View view) {
		if (view.getId() == View.NO_ID)
			return null;
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	private static HashSet<String> getNames(Class<?> clazz) {
		HashSet<String> names = new HashSet<String>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()))
					names.add(field.getName());
			}
		}
		for (Method method : clazz.getMethods()) {
			String name = getterName(method);
			if (name != null)
				names.add(name);
		}
		return names;
	}

	private static String getterName(Method method) {
		String name = method.getName();
		if (name.startsWith("get") && name.length() > 3 && method.getParameterTypes().length == 0
				&& !Modifier.isStatic(method.getModifiers()) && !"getClass".equals(name)) {
			return Character.toLowerCase(name.charAt(3)) + name.substring(4);
		}
		return null;
	}

	private static Object getValue(Object bean, String name) {
		if (name == null)
			return null;
		try {
			for (Method method : bean.getClass().getMethods()) {
				if (name.equals(getterName(method))) {
					return method.invoke(bean);
				}
			}
			for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				try {
					Field field = c.getDeclaredField(name);
					field.setAccessible(true);
					return field.get(bean);
				} catch (NoSuchFieldException e) {
					// look in the superclass
				}
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}
}
