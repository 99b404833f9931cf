/*
 * Covers the offer screens for both user types. A client adds a category, a business in it and an
 * offer for that business, then edits and deletes the offer; a customer, given a business and an
 * offer posted straight through post, browses categories and businesses as grids, comments and
 * rates, edits the comment, subscribes and finds the offer among the subscribed ones. list waits
 * for a list's adapter, type fills a text field, and shows reads whether a toolbar menu item is
 * visible.
 */
package com.raldeto.lbn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raldeto.lbn.event.CalendarView;
import com.raldeto.lbn.offer.AddBusinessActivity;
import com.raldeto.lbn.offer.AddCategoryActivity;
import com.raldeto.lbn.offer.AddOfferActivity;
import com.raldeto.lbn.offer.BusinessActivity;
import com.raldeto.lbn.offer.BusinessGridActivity;
import com.raldeto.lbn.offer.ClientOfferActivity;
import com.raldeto.lbn.offer.ClientOfferInfoActivity;
import com.raldeto.lbn.offer.OfferActivity;
import com.raldeto.lbn.offer.OfferDetailsActivity;
import com.raldeto.lbn.offer.OfferInfoActivity;
import com.raldeto.lbn.offer.RedeemOfferActivity;
import com.raldeto.lbn.settings.SettingsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class OffersTest extends AppTest {

    static ListView list(android.app.Activity activity, int id) {
        ListView list = (ListView) activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The item is looked up in the menu of the toolbar with id tool_bar, so the id must belong to
     * that menu.
     */
    static boolean shows(android.app.Activity activity, int id) {
        waitFor(() -> true);
        return ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu().findItem(id).isVisible();
    }

    @Test
    public void clientAddsCategoryBusinessAndOfferThenEditsAndDeletesIt() throws Exception {
        // Acts as a client with user id "client-1".
        prefs().edit().putString("userType", "Client").putString("userId", "client-1").commit();
        ClientOfferActivity myOffers = Robolectric.buildActivity(ClientOfferActivity.class).setup().get();
        list(myOffers, R.id.redeemOfferList);
        menu(myOffers, R.id.addImageButton);
        OfferActivity start = follow(myOffers, OfferActivity.class);
        // Clients see the add button on the category screen.
        assertTrue(shows(start, R.id.addImageButton));
        menu(start, R.id.addImageButton);
        AddCategoryActivity addCategory = follow(start, AddCategoryActivity.class);
        type(addCategory, R.id.textCategory, "Garden");
        addCategory.findViewById(R.id.addCategoryBtn).performClick();
        OfferActivity categories = follow(addCategory, OfferActivity.class);
        ListView categoryList = list(categories, R.id.categoryList);
        // The new category is row 8, after the eight rows already there; the count of 9 checked
        // later agrees.
        assertEquals("Garden", ((TextView) categoryList.getAdapter().getView(8, null, categoryList).findViewById(R.id.category)).getText());

        click(categoryList, 8);
        BusinessActivity businesses = follow(categories, BusinessActivity.class);
        // A new category starts with no businesses.
        assertEquals(0, list(businesses, R.id.businessList).getAdapter().getCount());
        assertTrue(shows(businesses, R.id.addImageButton));
        menu(businesses, R.id.addImageButton);
        AddBusinessActivity addBusiness = follow(businesses, AddBusinessActivity.class);
        addBusiness.findViewById(R.id.addBusinessBtn).performClick();
        // Adding with an empty name sets the field error "Please enter business" and stays on the
        // form.
        assertEquals("Please enter business", ((EditText) addBusiness.findViewById(R.id.textBusiness)).getError().toString());
        type(addBusiness, R.id.textBusiness, "Green Shop");
        addBusiness.findViewById(R.id.addBusinessBtn).performClick();
        businesses = follow(addBusiness, BusinessActivity.class);
        businesses.onBackPressed();
        // Back from businesses returns to the categories, now 9 rows.
        assertEquals(9, list(follow(businesses, OfferActivity.class), R.id.categoryList).getAdapter().getCount());

        click(list(businesses, R.id.businessList), 0);
        AddOfferActivity addOffer = open(nextStarted(businesses));
        // Tapping a business opens the offer form with the business name prefilled.
        assertEquals("Green Shop", ((EditText) addOffer.findViewById(R.id.textOfferdBy)).getText().toString());
        type(addOffer, R.id.textOffer, "Spring sale");
        type(addOffer, R.id.textOfferDetails, "Seeds");
        type(addOffer, R.id.textTotalValue, "100");
        type(addOffer, R.id.textDiscount, "20");
        // "3/2099" is not a full date, so the start field gets the date_check error.
        type(addOffer, R.id.textOfferFrom, "3/2099");
        menu(addOffer, R.id.addEventBtn);
        assertEquals(addOffer.getString(R.string.date_check), ((EditText) addOffer.findViewById(R.id.textOfferFrom)).getError().toString());
        type(addOffer, R.id.textOfferFrom, "1 / 3 / 2099");
        type(addOffer, R.id.textOfferto, "31 / 3 / 2099");
        menu(addOffer, R.id.addEventBtn);
        ClientOfferActivity offers = follow(addOffer, ClientOfferActivity.class);
        ListView offerList = list(offers, R.id.redeemOfferList);
        assertEquals(1, offerList.getAdapter().getCount());

        click(offerList, 0);
        ClientOfferInfoActivity info = follow(offers, ClientOfferInfoActivity.class);
        // Dates typed as "1 / 3 / 2099" and "31 / 3 / 2099" are shown zero-padded as "01/03/2099 -
        // 31/03/2099".
        assertEquals("01/03/2099 - 31/03/2099", ((TextView) info.findViewById(R.id.oPeriod)).getText().toString());
        menu(info, R.id.EditEventBtn);
        AddOfferActivity edit = follow(info, AddOfferActivity.class);
        type(edit, R.id.textOffer, "Summer sale");
        menu(edit, R.id.addEventBtn);
        offers = follow(edit, ClientOfferActivity.class);
        offerList = list(offers, R.id.redeemOfferList);
        // After editing, the one row shows the new name "Summer sale".
        assertEquals("Summer sale", ((TextView) offerList.getAdapter().getView(0, null, offerList).findViewById(R.id.offerName)).getText());

        ListView shown = offerList;
        // The long press is made by calling the listener directly; confirming the dialog must
        // empty the list.
        shown.getOnItemLongClickListener().onItemLongClick(shown, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown.getAdapter().getCount() == 0);

        post("addCategory", "category", "Preference tips");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click((GridView) settings.findViewById(R.id.gridView1), 1);
        follow(settings, OfferActivity.class);
    }

    @Test
    public void customerBrowsesCommentsRatesEditsSubscribesAndSeesSubscriptions() throws Exception {
        // The business id is read from the reply's first "Business" entry and passed as "bid", so
        // the offer belongs to that business.
        String bid = new JSONObject(post("addBusiness", "cid", "2", "business", "Pizza Place")).getJSONArray("Business")
                .getJSONObject(0).getString("BusinessId");
        // A discount of "50" is later shown as "50%".
        post("addOffer", "userid", "client-2", "txtOffer", "Two for one", "txtOfferDetails", "Pizzas", "txtTotalValue", "30",
                "txtDiscount", "50", "txtOfferFrom", "1 / 1 / 2099", "txtOfferto", "2 / 1 / 2099", "bid", bid);
        // Acts as a customer with "view" set to "1", which decides where home goes at the end.
        prefs().edit().putString("userType", "Customer").putString("userId", "customer-1").putString("view", "1").commit();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click((GridView) settings.findViewById(R.id.gridView1), 1);
        OfferActivity categories = follow(settings, OfferActivity.class);
        // Customers do not see the add button on the category screen.
        assertFalse(shows(categories, R.id.addImageButton));
        menu(categories, R.id.gridViewButton);
        click((GridView) categories.findViewById(R.id.categoryGrid), 1);
        BusinessActivity businesses = follow(categories, BusinessActivity.class);
        menu(businesses, R.id.gridViewButton);
        BusinessGridActivity grid = follow(businesses, BusinessGridActivity.class);
        click((GridView) grid.findViewById(R.id.businessGrid), 0);
        OfferDetailsActivity details = follow(grid, OfferDetailsActivity.class);
        click(list(details, R.id.offerList), 0);
        OfferInfoActivity info = follow(details, OfferInfoActivity.class);
        assertEquals("50%", ((TextView) info.findViewById(R.id.discountAmt)).getText().toString());

        info.findViewById(R.id.addCommentsBtn).performClick();
        // An empty comment sets the field error "Please enter comments".
        assertEquals("Please enter comments", ((EditText) info.findViewById(R.id.textComments)).getError().toString());
        ((RatingBar) info.findViewById(R.id.ratingBar)).setRating(4);
        type(info, R.id.textComments, "Tasty");
        info.findViewById(R.id.addCommentsBtn).performClick();
        ListView comments = (ListView) info.findViewById(R.id.commentsList);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        // The row's edit button loads the comment back into the field, and saving again must
        // replace it: still one row, with the new text and the rating of 4.
        comments.getAdapter().getView(0, null, comments).findViewById(R.id.editButton).performClick();
        assertEquals("Tasty", ((EditText) info.findViewById(R.id.textComments)).getText().toString());
        type(info, R.id.textComments, "Very tasty");
        info.findViewById(R.id.addCommentsBtn).performClick();
        waitFor(() -> ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.offerComments))
                .getText().toString().equals("Very tasty"));
        assertEquals(1, comments.getAdapter().getCount());
        assertEquals(4f, ((RatingBar) comments.getAdapter().getView(0, null, comments).findViewById(R.id.ratingBar1)).getRating(), 0f);

        // The handler is called directly with a null view.
        info.subscribeBtn(null);
        assertEquals("Offer subscribed successfully", toast());
        menu(info, R.id.redeemOfferButton);
        RedeemOfferActivity redeem = follow(info, RedeemOfferActivity.class);
        // The subscribed offer is the one row on the redeem screen.
        assertEquals(1, list(redeem, R.id.redeemOfferList).getAdapter().getCount());
        menu(redeem, R.id.homeButton);
        // With "view" at "1", home from the redeem screen opens CalendarView.
        assertTrue(nextStarted(redeem).getComponent().getClassName().equals(CalendarView.class.getName()));
    }
}
