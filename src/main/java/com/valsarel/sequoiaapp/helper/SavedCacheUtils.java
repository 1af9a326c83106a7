/*
 * Reads, changes and writes back two lists kept by SharedPrefManager: the cart and the favourite
 * posts. Each change loads a fresh copy, edits it in memory and saves the whole thing again, so
 * nothing is held between calls. Posts are matched by id. A failed read falls back to an empty
 * cart or list, so a change made after it starts from empty.
 */
package com.valsarel.sequoiaapp.helper;

import android.content.Context;

import com.valsarel.sequoiaapp.models.Cart;
import com.valsarel.sequoiaapp.models.CartItem;
import com.valsarel.sequoiaapp.models.ExtendedPost;

import java.util.ArrayList;
import java.util.Date;

/** The cart and the favourites, kept through SharedPrefManager. */
public class SavedCacheUtils {

    /**
     * Any exception from readCart yields a new empty cart dated now, never null.
     */
    public static Cart getCart(Context context) {
        try {
            return SharedPrefManager.getInstance(context).readCart();
        } catch (Exception e) {
            return new Cart(new Date(), new ArrayList<CartItem>());
        }
    }

    /** Adds the post to the cart; false when it is there already or the cart can't be saved. */
    public static boolean addToCart(Context context, ExtendedPost post, int quantity, String color, String size, String measure) {
        Cart cart = getCart(context);
        // Duplicates are judged by post id alone, so the same post with another color or size is
        // still refused.
        for (CartItem item : cart.getItems()) {
            if (item.getPost().getId().equals(post.getId())) {
                return false;
            }
        }
        cart.getItems().add(new CartItem(post, quantity, size, color, measure));
        // The result of saveCart becomes the caller's success flag.
        return save(context, cart);
    }

    public static void deleteFromCart(Context context, String postId) {
        Cart cart = getCart(context);
        // Walks backwards so remove(i) does not shift entries not yet checked. Every entry with
        // the id goes; for example, matches at 0 and 2 of 3 are both removed.
        for (int i = cart.getItems().size() - 1; i >= 0; i--) {
            if (cart.getItems().get(i).getPost().getId().equals(postId)) {
                cart.getItems().remove(i);
            }
        }
        // Saved even when nothing matched; the save result is not passed back.
        save(context, cart);
    }

    public static void updateCartItemQuantity(Context context, String postId, int quantity) {
        Cart cart = getCart(context);
        for (CartItem item : cart.getItems()) {
            if (item.getPost().getId().equals(postId)) {
                // No range check, so zero or negative quantities are stored as given.
                item.setQuantity(quantity);
            }
        }
        save(context, cart);
    }

    public static void clearCart(Context context) {
        // Overwrites the stored cart with a new empty one dated now.
        save(context, new Cart(new Date(), new ArrayList<CartItem>()));
    }

    public static ArrayList<ExtendedPost> getFavourites(Context context) {
        try {
            // Any exception from readFavourite yields an empty list.
            return SharedPrefManager.getInstance(context).readFavourite();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** Adds the post to the favourites; false when it is there already or they can't be saved. */
    public static boolean addToFavourite(Context context, ExtendedPost post) {
        ArrayList<ExtendedPost> favourites = getFavourites(context);
        for (ExtendedPost favourite : favourites) {
            if (favourite.getId().equals(post.getId())) {
                return false;
            }
        }
        favourites.add(post);
        try {
            // The saveFavourites result is returned, and an exception counts as false.
            return SharedPrefManager.getInstance(context).saveFavourites(favourites);
        } catch (Exception e) {
            return false;
        }
    }

    public static void removeFromFavourite(Context context, String postId) {
        ArrayList<ExtendedPost> favourites = getFavourites(context);
        for (int i = favourites.size() - 1; i >= 0; i--) {
            if (favourites.get(i).getId().equals(postId)) {
                favourites.remove(i);
            }
        }
        try {
            // A failed save is ignored, so the caller cannot tell whether the removal was stored.
            SharedPrefManager.getInstance(context).saveFavourites(favourites);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shared by every cart change, so a save exception always comes back as false.
     */
    private static boolean save(Context context, Cart cart) {
        try {
            return SharedPrefManager.getInstance(context).saveCart(cart);
        } catch (Exception e) {
            return false;
        }
    }
}
