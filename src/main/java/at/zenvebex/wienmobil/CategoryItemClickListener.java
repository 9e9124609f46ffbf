/*
 * Opens the screen for a tapped row in CategoryActivity's list. The row view's tag holds a
 * CategoryType name, and that name chooses the target. Friends always open the friends map. Stops
 * open the transit list or transit map. Every other type opens the general list or map, with the
 * type's name passed as the DATATYPE extra. AppSettings.startScreen decides list or map, and any
 * value other than LIST leads to the map. Every launch carries NEW_TASK with RESET_TASK_IF_NEEDED.
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.StartScreen;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryActivity context;

    CategoryItemClickListener(final CategoryActivity context) {
        this.context = context;
    }

    @Override
    public void onItemClick(final AdapterView<?> l, final View v, final int position, final long id) {
        // valueOf throws IllegalArgumentException for a tag that is not an exact constant name,
        // and a missing tag throws NullPointerException, so every row must carry its type as its
        // tag.
        final CategoryType type = CategoryType.valueOf(v.getTag().toString());
        if (type == CategoryType.FRIEND) {
            final Intent intent = new Intent(context, MapFriendsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        } else {
            if (AppSettings.startScreen == StartScreen.LIST) {
                if (type == CategoryType.STOPS) {
                    final Intent intent = new Intent(context, ListTransitActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(intent);
                } else {
                    final Intent intent = new Intent(context, ListActivity.class);
                    intent.putExtra("DATATYPE", type.name());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(intent);
                }
            } else {
                if (type == CategoryType.STOPS) {
                    final Intent intent = new Intent(context, MapTransitActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(intent);

                } else {
                    final Intent intent = new Intent(context, MapActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.putExtra("DATATYPE", type.name());
                    context.startActivity(intent);
                }
            }
        }
    }
}
