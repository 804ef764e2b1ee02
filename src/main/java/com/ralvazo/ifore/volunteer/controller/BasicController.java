/*
 * Base for screen controllers that ties Java fields to views: the constructor walks the runtime
 * class and its superclasses and sets each LayoutRelevance field to the activity view with that
 * ID. For fields marked click, it also registers itself as that view's click listener. Subclasses
 * call super.onClick first, so the title-bar back image still reaches onBack, and then check their
 * own IDs. The title, message and progress helpers do nothing when the activity is null.
 */
package com.ralvazo.ifore.volunteer.controller;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BasicController implements View.OnClickListener {

	/**
	 * Marks a controller field to be filled with the view found under layoutID; with click set,
	 * the controller also becomes that view's click listener.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public static @interface LayoutRelevance {
		int layoutID();

		boolean click() default false;
	}

	protected BaseActivity mActivity;

	public BasicController(BaseActivity activity) {

		mActivity = activity;

		if (mActivity != null) {
			// Binding runs in this superclass constructor, before subclass field initializers, so
			// an annotated field given an initializer would be overwritten after binding; each
			// annotated field's type must accept the found view's class for set to succeed.
			List<Field> fields = getJsonFields(getClass());
			for (Field field : fields) {
				LayoutRelevance layoutRelevance = field
						.getAnnotation(LayoutRelevance.class);
				int layoutId = layoutRelevance.layoutID();
				View view = mActivity.findViewById(layoutId);
				try {
					// A missing view leaves the field null, and then no listener is attached
					// below.
					field.set(this, view);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				if (layoutRelevance.click()) {
					if (view != null) {
						view.setOnClickListener(this);
					}
				}
			}
		}
	}

	public void setTitle(int res) {
		if (mActivity != null) {
			TextView tvTitle = (TextView) (mActivity
					.findViewById(R.id.title_bar_center_tv));
			if (tvTitle != null) {
				tvTitle.setText(res);
			}
		}
	}

	public void setTitle(String text) {
		if (mActivity != null) {
			TextView tvTitle = (TextView) (mActivity
					.findViewById(R.id.title_bar_center_tv));
			if (tvTitle != null) {
				tvTitle.setText(text);
			}
		}
	}

	public void setBackBtn() {
		if (mActivity != null) {
			if (mActivity.findViewById(R.id.title_bar_left_img) != null) {
				mActivity.findViewById(R.id.title_bar_left_img)
						.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (mActivity != null) {
			int id = v.getId();
			if (R.id.title_bar_left_img == id) {
				onBack();
			}
		}
	}

	protected void onBack() {
		mActivity.finish();
	}

	public void handleMessage(Message msg) {

	}

	/**
	 * Collects annotated fields of clz first, then recursively those of each superclass, making
	 * each accessible so private subclass fields can be set.
	 */
	protected static List<Field> getJsonFields(Class clz) {
		List<Field> ret = new ArrayList<Field>();
		if (clz != null) {
			Field[] fields = clz.getDeclaredFields();
			for (Field f : fields) {
				if (f.isAnnotationPresent(LayoutRelevance.class)) {
					f.setAccessible(true);
					ret.add(f);
				}
			}
			if (clz.getSuperclass() != null) {
				ret.addAll(getJsonFields(clz.getSuperclass()));
			}
		}
		return ret;
	}

	public static String formatDuration(long dura) {
		// duration in tenths of an hour (6 minutes each)
		int tenHour = (int) (dura / (6 * 60 * 1000));
		String s;
		// Example: 5,400,000 ms gives 15 and shows as 1.5 hours; 7,200,000 gives 20 and shows as 2
		// without a decimal; anything under 360,000 gives 0 and is shown as 0.1.
		if (tenHour == 0) {
			s = "0.1小时";
		} else {
			int hour = tenHour / 10;
			int helfHour = tenHour % 10;
			if (helfHour == 0) {
				s = (tenHour / 10) + "小时";
			} else {
				s = hour + "." + helfHour + "小时";
			}
		}
		return s;
	}

	public void showMessage(String msg) {
		if (mActivity != null) {
			mActivity.getSkin().showMessage(msg, false, null);
		}
	}

	public void showProgress(String msg) {
		if (mActivity != null) {
			mActivity.getSkin().showProgress(msg);
		}
	}

	public static String getTrimText(EditText editText) {
		// Whitespace-only input yields an empty string; a null EditText yields null.
		return editText == null ? null : editText.getText().toString().trim();
	}
}
