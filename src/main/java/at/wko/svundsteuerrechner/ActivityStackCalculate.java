package at.wko.svundsteuerrechner;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The calculate tab: a stack of activities of which the top one is shown, with
 * CalculationSelectionActivity at its root.
 */
public class ActivityStackCalculate extends ActivityGroup {

	/** Ids of the started activities, the root first. */
	private final ArrayList<String> stack = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		push(CalculationSelectionActivity.class.getSimpleName(), new Intent(this, CalculationSelectionActivity.class));
	}

	public void push(String id, Intent intent) {
		stack.add(id);
		setContentView(getLocalActivityManager().startActivity(id, intent).getDecorView());
	}

	public void popToRoot() {
		while (stack.size() > 1) {
			pop();
		}
	}

	/**
	 * Drops the top activity and shows the one below it again.
	 */
	private void pop() {
		LocalActivityManager manager = getLocalActivityManager();
		manager.destroyActivity(stack.remove(stack.size() - 1), true);

		String id = stack.get(stack.size() - 1);
		setContentView(manager.startActivity(id, manager.getActivity(id).getIntent()).getDecorView());
	}

	/**
	 * A pushed activity that finishes itself leaves the stack; only the root closes the tab.
	 */
	@Override
	public void finishFromChild(Activity child) {
		if (stack.size() > 1) {
			pop();
		} else {
			super.finishFromChild(child);
		}
	}
}
