package jp.fenrenia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchSettingActivityTest {

    @Test
    public void showsOneRowPerConditionThroughItsBinding() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchSettingActivity.class)
                .putExtra("order", true);
        SearchSettingActivity activity = Robolectric.buildActivity(SearchSettingActivity.class, intent).setup().get();

        assertEquals(AppConfig.DEFAULT_MENU_ITEMS.length + 1, activity.listView.getAdapter().getCount());
        View firstRow = activity.listView.getAdapter().getView(0, null, activity.listView);
        TextView value = firstRow.findViewById(R.id.menuListValue);
        assertEquals(activity.getResources().getStringArray(R.array.searchSex)[0], value.getText().toString());
    }
}
