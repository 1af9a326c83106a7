/*
 * Keeps the app's local state in one private SharedPreferences file: the signed-in user's profile
 * fields, small flags and counters, a Gson-serialized cart, favourites and login object, and one
 * raw JSON string of startup data saved by saveData. Most getters reparse that startup string on
 * every call and pull one section from its top-level "data" object, such as sliders, brands,
 * cities, categories or delivery conditions. saveData must run before those getters return
 * anything but their defaults. Every writer uses apply(), and every method reopens the file
 * through the Context captured by the first getInstance call.
 */
package com.valsarel.sequoiaapp.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valsarel.sequoiaapp.models.Brand;
import com.valsarel.sequoiaapp.models.BuyerSliderObject;
import com.valsarel.sequoiaapp.models.Cart;
import com.valsarel.sequoiaapp.models.Category;
import com.valsarel.sequoiaapp.models.City;
import com.valsarel.sequoiaapp.models.ExtendedPost;
import com.valsarel.sequoiaapp.models.LoginObject;
import com.valsarel.sequoiaapp.models.NormalBuyerObject;
import com.valsarel.sequoiaapp.models.Slider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPrefManager {

    /**
     * Name of the preferences file that every method opens. Changing it, or any key below, leaves
     * data saved under the old name unread, so readers fall back to their defaults.
     */
    private static final String SHARED_PREF_NAME = "nyx.com.sequoia.v3";
    /**
     * The user-profile keys below are written together by userLogin and read together by getUser.
     * IsUserLoggedIn also treats a non-blank value under this key as signed in.
     */
    private static final String KEY_USER_ID = "key11";
    private static final String KEY_USER_NAME = "key22";
    private static final String KEY_USER_TYPE = "key33";
    private static final String KEY_USER_PHONE = "key44";
    private static final String KEY_USER_PASSWORD = "key55";
    private static final String KEY_USER_EMAIL = "key66";
    private static final String KEY_USER_CITY ="key77";
    private static final String KEY_USER_ADDRESS = "key88";
    private static final String KEY_USER_TOKEN = "key99";
    private static final String KEY_USER_PIC = "key9679";

    private static final String KEY_USER_GENDER = "key1010";

    /**
     * Holds the raw JSON text passed to saveData. The catalogue and configuration getters below
     * expect a top-level "data" object inside it.
     */
    private static final String KEY_INIT_DATA="keyalldatav2";

    /**
     * Holds a Gson-serialized Cart, written by saveCart and read by readCart.
     */
    private static final String KEY_CART="ketseqcartv2";

    /**
     * Holds a Gson-serialized ArrayList of ExtendedPost, written by saveFavourites and read by
     * readFavourite.
     */
    private static final String KEY_FAVOURITE="ketseqfavouritev2";

    private static final String KEY_STORE_UPDATED="storeupdated";

    /**
     * Holds a Gson-serialized LoginObject, written by saveLoginData and read by getLoginData.
     */
    private static final String KEY_LOGIN_DATA = "login_data";

    private static final String KEY_TUTOIAL_SHOWN = "tutorial";

    /**
     * This boolean and the order id under the next key are stored separately. A caller that needs
     * both must set and read both.
     */
    private static final String KEY_UPDATE_ORDER = "update_order";

    private static final String KEY_UPDATE_ORDER_ID = "update_order_id";

    private static final String KEY_LOGIN_TYPE = "login_type";

    private static final String KEY_NOTI_COUNT = "noti_count";

    /**
     * Static and set only by the constructor, which runs once. Every later getInstance call reuses
     * this first Context, whatever Context it was given.
     */
    private static Context mCtx;
    private static SharedPrefManager mInstance;

    private SharedPrefManager(Context context) {
        mCtx = context;
    }

    /**
     * Lazy singleton. The synchronized modifier keeps concurrent first calls from creating two
     * instances, and the context argument has effect only on the very first call.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    /**
     * Copies the fields of a server user object into the profile keys. The pass argument is never
     * stored. The stored password entry is removed instead, so getUser later reads null for it.
     */
    public boolean userLogin(JSONObject jObj,String pass) throws Exception{
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // getString throws JSONException when a key is missing. It then leaves this method before
        // apply(), so none of these edits are saved and the old profile stays.
        editor.putString(KEY_USER_ID, jObj.getString("id"));
        editor.putString(KEY_USER_NAME, jObj.getString("fullname"));
        editor.putString(KEY_USER_TYPE, jObj.getString("type"));
        editor.putString(KEY_USER_PHONE, jObj.getString("mobile"));
        editor.remove(KEY_USER_PASSWORD);
        editor.putString(KEY_USER_EMAIL, jObj.getString("email"));
        editor.putString(KEY_USER_CITY, jObj.getString("city"));
        editor.putString(KEY_USER_ADDRESS, jObj.getString("address"));
        // The server's "reset_token" value is what getUser later returns as the user's token.
        editor.putString(KEY_USER_TOKEN, jObj.getString("reset_token"));
        editor.putString(KEY_USER_PIC,jObj.getString("image"));
        editor.putString(KEY_USER_GENDER,jObj.getString("gender"));
        // apply() writes asynchronously. The in-memory preferences are updated at once, so getters
        // that run right after this already see the new values.
        editor.apply();
        return true;
    }

    public void setGender(String gender){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_USER_GENDER,gender);
        editor.apply();
    }

    /**
     * Stores the startup JSON exactly as given, with no parsing. hasData is the check for whether
     * it parses, and every getter that reads it handles bad JSON on its own.
     */
    public boolean saveData(String data){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_INIT_DATA, data);
        editor.apply();
        return true;
    }

    public void saveLoginType(String loginType){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_LOGIN_TYPE,loginType);
        editor.apply();
    }

    public void saveUpdateOrder(boolean showUpdate){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_UPDATE_ORDER,showUpdate);
        editor.apply();
    }

    public void saveUpdateOrderId(String orderId){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_UPDATE_ORDER_ID,orderId);
        editor.apply();
    }

    /**
     * The stored count defaults to 0 in getNotiCount when nothing has been saved.
     */
    public void saveNotiCount(int notiCount){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_NOTI_COUNT,notiCount);
        editor.apply();
    }

    /**
     * Returns "" rather than null when no login type has been saved.
     */
    public String getLoginType(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_LOGIN_TYPE , "");
    }

    /**
     * Defaults to false, so nothing reads as pending until saveUpdateOrder(true) has been called.
     */
    public boolean getUpdateOrder(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_UPDATE_ORDER , false);
    }

    public String getUpdateOrderId(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_UPDATE_ORDER_ID, "");
    }

    public int getNotiCount(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(KEY_NOTI_COUNT , 0);
    }

    /**
     * Serializes the whole LoginObject with Gson. getLoginData turns it back into an object.
     */
    public void saveLoginData(LoginObject loginObject){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String jsonData = gson.toJson(loginObject);
        editor.putString(KEY_LOGIN_DATA,jsonData);
        editor.apply();
    }

    /**
     * When nothing is stored, returns a freshly constructed LoginObject rather than null, so
     * callers always get an object back.
     */
    public LoginObject getLoginData(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String jsonData = sharedPreferences.getString(KEY_LOGIN_DATA , "");
        if (!jsonData.equals("")) {
            Gson gson = new Gson();
            return gson.fromJson(sharedPreferences.getString(KEY_LOGIN_DATA, ""), LoginObject.class);
        }else{
            return new LoginObject();
        }
    }

    /**
     * Returns a new empty list when no favourites have been saved. Otherwise it deserializes the
     * stored JSON array.
     */
    public ArrayList<ExtendedPost> readFavourite() throws Exception{
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String jsonFavData = sharedPreferences.getString(KEY_FAVOURITE, "");
        if (jsonFavData.equals("")){
            return new ArrayList<>();
        }else{
            Gson gson = new Gson();
            // The TypeToken subclass keeps the generic element type, so Gson builds ExtendedPost
            // items rather than untyped maps.
            Type listType = new TypeToken<ArrayList<ExtendedPost>>(){}.getType();
            return gson.fromJson(jsonFavData,listType);
        }
    }

    /**
     * Replaces the whole stored list with the given one. To add or remove one favourite, read the
     * list with readFavourite, change it, and pass it back here.
     */
    public boolean saveFavourites(ArrayList<ExtendedPost> posts) throws Exception{
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<ExtendedPost>>(){}.getType();
        String jsonFavoriteData = gson.toJson(posts, listType);
        editor.putString(KEY_FAVOURITE, jsonFavoriteData);
        editor.apply();
        return true;
    }

    /**
     * With no saved cart, returns a new Cart stamped with the current time and holding an empty
     * list. This empty cart is not written back.
     */
    public Cart readCart() throws Exception{
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String cartData = sharedPreferences.getString(KEY_CART, "");
        if (cartData.equals("")){
            return new Cart(new Date(),new ArrayList<>());
        } else {
            Gson gson = new Gson();
            return gson.fromJson(cartData, Cart.class);
        }
    }

    /**
     * Overwrites the stored cart with the Gson form of the given one. Always returns true once
     * serialization succeeds.
     */
    public boolean saveCart(Cart cart) throws Exception{
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String cartData = gson.toJson(cart);
        editor.putString(KEY_CART,cartData);
        editor.apply();
        return true;
    }

    /**
     * Returns "" in every failure case. An empty stored string also lands here, because new
     * JSONObject("") throws JSONException, which is caught below.
     */
    public String getDeliveryMessage(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String jsonData = sharedPreferences.getString(KEY_INIT_DATA,"");
        String deliveryMessage = "";
        try{
            // A missing top-level "data" object also throws here, so the message stays "".
            JSONObject data = new JSONObject(jsonData).getJSONObject("data");
            if(data.has("free_delivery_details")){
                deliveryMessage = data.getString("free_delivery_details");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return deliveryMessage;
    }

    /**
     * Walks data → free_delivery_conditions → low_price and checks each level with has(). It
     * catches every Exception, not just JSONException, and returns "0" as a string when anything
     * is absent.
     */
    public String getLowerPrice(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String jsonData = sharedPreferences.getString(KEY_INIT_DATA,"");
        String lowPrice = "0";
        try{
            JSONObject data = new JSONObject(jsonData).getJSONObject("data");
            if(data.has("free_delivery_conditions")){
                JSONObject freeDeliveryModel = data.getJSONObject("free_delivery_conditions");
                if(freeDeliveryModel.has("low_price")){
                    lowPrice = freeDeliveryModel.getString("low_price");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return lowPrice;
    }

    /**
     * params[0] picks the source. Only "home" makes params[1] the name of the array under "data".
     * Any other value leaves the name "", and getJSONArray("") throws, so an empty list comes
     * back. An array with fewer than two elements when params[0] is "home" throws
     * ArrayIndexOutOfBoundsException, which is not caught.
     */
    public ArrayList getExtendedPosts(String[] params){
        String attributeName = "";
        if (params[0].equals("home")){
            attributeName = params[1];
        }
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        ArrayList posts = new ArrayList();
        // Holds the id of the last product reached, so the error log can name the entry that
        // failed to parse.
        String id = "";
        try {
            String jsonData = sharedPreferences.getString(KEY_INIT_DATA,"");
            if(!jsonData.equals("")){
                JSONObject json = new JSONObject(jsonData);
                JSONObject data = json.getJSONObject("data");
                // Example: with params {"home", "offers"} this reads data.offers and builds one
                // ExtendedPost per element, in array order.
                JSONArray postsJson = data.getJSONArray(attributeName);
                for(int index=0; index < postsJson.length(); index++){
                    JSONObject productJson = postsJson.getJSONObject(index);
                    id = productJson.getString("id");
                    ExtendedPost post = new ExtendedPost(postsJson.getJSONObject(index));
                    posts.add(post);
                }
            }
        }catch (JSONException e){
            // On a parse error the loop stops, and the posts already built are still returned, so
            // callers may get a partial list.
            Log.e("EFC123 IN "+attributeName+" id : "+id,e.getMessage());
        }
        return posts;
    }

    /**
     * Builds one Slider per element of data.slider. The Slider constructor also receives the saved
     * Context.
     */
    public ArrayList getSliderItems(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        ArrayList sliders = new ArrayList();
        try {
            String jsonData = sharedPreferences.getString(KEY_INIT_DATA,"");
            if(!jsonData.equals("")){
                JSONObject json = new JSONObject(jsonData);
                JSONObject data = json.getJSONObject("data");
                JSONArray slidersJson = data.getJSONArray("slider");
                for(int index=0; index < slidersJson.length(); index++){
                    Slider slider = new Slider(slidersJson.getJSONObject(index),mCtx);
                    sliders.add(slider);
                }
            }
        }catch (JSONException e){
            Log.e("EFC124",e.getMessage());
        }
        return sliders;
    }

    /**
     * Builds NormalBuyerObject items from data.normal_buyers, each with its own list of image
     * sliders. A JSONException on any buyer ends the loop, and the buyers already added are still
     * returned.
     */
    public List<NormalBuyerObject> getNormalBuyers(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        List<NormalBuyerObject> buyers = new ArrayList<>();
        try {
            String jsonData = sharedPreferences.getString(KEY_INIT_DATA,"");
            if(!jsonData.equals("")){
                JSONObject json = new JSONObject(jsonData);
                JSONObject data = json.getJSONObject("data");
                JSONArray buyersJson = data.getJSONArray("normal_buyers");
                for(int index=0; index < buyersJson.length(); index++){
                    JSONObject buyerData = buyersJson.getJSONObject(index);
                    List<BuyerSliderObject> imageSliders = new ArrayList<>();
                    // getJSONArray throws when "image_sliders" is absent rather than returning
                    // null. A buyer without that key therefore stops the whole loop.
                    JSONArray imageSliderData = buyerData.getJSONArray("image_sliders");
                    // An empty array skips the inner loop, leaving the buyer with an empty slider
                    // list rather than null.
                    if(imageSliderData != null && imageSliderData.length() > 0){
                        for (int j = 0 ; j < imageSliderData.length(); j++){
                            BuyerSliderObject slider = new BuyerSliderObject();
                            slider.setId(imageSliderData.getJSONObject(j).getString("id"));
                            slider.setImage_url(imageSliderData.getJSONObject(j).getString("image_url"));
                            imageSliders.add(slider);
                        }
                    }
                    // The buyer is created only after its sliders parse, so a buyer whose slider
                    // fails is never half-added.
                    NormalBuyerObject buyer = new NormalBuyerObject();
                    buyer.setId(buyerData.getString("id"));
                    buyer.setMobile(buyerData.getString("mobile"));
                    buyer.setStore_name(buyerData.getString("store_name"));
                    buyer.setFullname(buyerData.getString("fullname"));
                    buyer.setImage(buyerData.getString("image"));
                    buyer.setCity_name(buyerData.getString("city_name"));
                    buyer.setRating(buyerData.getString("rating"));
                    buyer.setImage_sliders(imageSliders);
                    buyers.add(buyer);
                }
            }
        }catch (JSONException e){
            Log.e("EFC124",e.getMessage());
        }
        return buyers;
    }

    /**
     * Reads data.update_app_condition.current_version and returns "" when there is no startup data
     * or the path is missing.
     */
    public String getCurrentVersion(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String currentVersion = "";
        try {
            String jsonData = sharedPreferences.getString(KEY_INIT_DATA,"");
            if(!jsonData.equals("")){
                JSONObject json = new JSONObject(jsonData);
                JSONObject data = json.getJSONObject("data");
                JSONObject updateAppModel = data.getJSONObject("update_app_condition");
                currentVersion = updateAppModel.getString("current_version");
            }
        }catch (JSONException e){
            Log.e("EFC124",e.getMessage());
        }
        return currentVersion;
    }

    /**
     * Reads data.update_app_condition.can_ignore. Any missing piece yields false.
     */
    public boolean getCanIgnore(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        boolean canIgnore = false;
        try {
            String jsonData = sharedPreferences.getString(KEY_INIT_DATA,"");
            if(!jsonData.equals("")){
                JSONObject json = new JSONObject(jsonData);
                JSONObject data = json.getJSONObject("data");
                JSONObject updateAppModel = data.getJSONObject("update_app_condition");
                canIgnore = updateAppModel.getBoolean("can_ignore");
            }
        }catch (JSONException e){
            Log.e("EFC124",e.getMessage());
        }
        return canIgnore;
    }

    /**
     * Returns Brand objects from data.brands. Each brand's "image_sliders" array is passed to the
     * Brand constructor as raw JSON. A missing field in any brand ends the loop, and the brands
     * already parsed are kept.
     */
    public ArrayList getBrands(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        ArrayList brands = new ArrayList();
        try {
            String jsonData = sharedPreferences.getString(KEY_INIT_DATA,"");
            if(!jsonData.equals("")){
                JSONObject json = new JSONObject(jsonData);
                JSONObject data = json.getJSONObject("data");
                JSONArray brandsJson = data.getJSONArray("brands");
                for(int index=0; index < brandsJson.length(); index++){
                    brands.add(new Brand(brandsJson.getJSONObject(index).getString("id"),
                                         brandsJson.getJSONObject(index).getString("name"),
                                         brandsJson.getJSONObject(index).getString("image"),
                                         brandsJson.getJSONObject(index).getString("description"),
                                         brandsJson.getJSONObject(index).getString("rating"),
                                         brandsJson.getJSONObject(index).getJSONArray("image_sliders")));
                }
            }
        }catch (JSONException e){
            Log.e("EFC124",e.getMessage());
        }
        return brands;
    }

    /**
     * Returns data.share_url, or "" when there is no startup data or no such key.
     */
    public String getSHareLink(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String jsonData = "";
        String shareLink = "";
        try {
             jsonData = sharedPreferences.getString(KEY_INIT_DATA,"");
            if(!jsonData.equals("")){
                JSONObject json = new JSONObject(jsonData);
                JSONObject data = json.getJSONObject("data");
                shareLink = data.getString("share_url");
            }
        }catch (JSONException e){
            Log.e("EFC124",e.getMessage());
        }
        return shareLink;
    }

    /**
     * Builds City objects from the id and name of each element of data.cities.
     */
    public ArrayList getCities(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        ArrayList cities = new ArrayList();
        try {
            String jsonData = sharedPreferences.getString(KEY_INIT_DATA,"");
            if(!jsonData.equals("")){
                JSONObject json = new JSONObject(jsonData);
                JSONObject data = json.getJSONObject("data");
                JSONArray citiesJson = data.getJSONArray("cities");
                for(int index=0; index < citiesJson.length(); index++){
                    cities.add(new City(citiesJson.getJSONObject(index).getString("id"),
                                        citiesJson.getJSONObject(index).getString("name")));
                }
            }
        }catch (JSONException e){
            Log.e("EFC124",e.getMessage());
        }
        return cities;
    }

    /**
     * Returns the raw JSONObjects from data.ads, not model objects.
     */
    public ArrayList getBanners(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        ArrayList banners = new ArrayList();
        try {
            String jsonData = sharedPreferences.getString(KEY_INIT_DATA,"");
            if(!jsonData.equals("")){
                JSONObject json = new JSONObject(jsonData);
                JSONObject data = json.getJSONObject("data");
                JSONArray bannersModels = data.getJSONArray("ads");
                for(int index=0; index < bannersModels.length(); index++){
                    banners.add(bannersModels.getJSONObject(index));
                }
            }
        }catch (JSONException e){
            Log.e("EFC124",e.getMessage());
        }
        // Shuffling runs on every call, so two calls usually return the ads in different orders.
        Collections.shuffle(banners);
        return banners;
    }

    /**
     * Reads the same data.free_delivery_conditions.low_price as getLowerPrice, but without has()
     * checks. Any JSONException, including one from an empty stored string, silently gives "0".
     */
    public String getLowPrice(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String lowPrice = "0";
        try{
            String jsonData = sharedPreferences.getString(KEY_INIT_DATA,"");
            JSONObject json = new JSONObject(jsonData);
            JSONObject data = json.getJSONObject("data");
            lowPrice = data.getJSONObject("free_delivery_conditions").getString("low_price");
        }catch (JSONException e){
        }
        return lowPrice;
    }

    /**
     * Returns data.free_delivery_conditions.value_to_pay as an int, or 0 on any JSONException.
     */
    public int getValueToPay(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        int valueToPay = 0;
        try{
            String jsonData = sharedPreferences.getString(KEY_INIT_DATA,"");
            JSONObject json = new JSONObject(jsonData);
            JSONObject data = json.getJSONObject("data");
            valueToPay = data.getJSONObject("free_delivery_conditions").getInt("value_to_pay");
        }catch (JSONException e){
        }
        return valueToPay;
    }

    /**
     * Returns data.free_delivery_details, or "" on any JSONException. This is the same value
     * getDeliveryMessage returns.
     */
    public String getFreeDeliveryDetails(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String deliveryDetails = "";
        try{
            String jsonData = sharedPreferences.getString(KEY_INIT_DATA,"");
            JSONObject json = new JSONObject(jsonData);
            JSONObject data = json.getJSONObject("data");
            deliveryDetails = data.getString("free_delivery_details");
        }catch (JSONException e){
        }
        return deliveryDetails;
    }

    /**
     * Builds display categories from data.featured_categories. Their description and parent-id
     * arguments are passed as empty strings.
     */
    public ArrayList getFeaturedCategories(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        ArrayList categories = new ArrayList();
        try {
            String jsonData = sharedPreferences.getString(KEY_INIT_DATA,"");
            if(!jsonData.equals("")){
                JSONObject json = new JSONObject(jsonData);
                JSONObject data = json.getJSONObject("data");
                JSONArray categoriesJson = data.getJSONArray("featured_categories");
                for(int index=0; index < categoriesJson.length(); index++){
                    // Name example: parent_name "Shoes" with category_name "Sneakers" gives "Shoes
                    // - Sneakers". A blank or all-space parent_name gives just "Sneakers", though
                    // the untrimmed parent text is still prepended.
                    Category category =new Category(categoriesJson.getJSONObject(index).getString("id"),
                                        categoriesJson.getJSONObject(index).getString("parent_name") + (categoriesJson.getJSONObject(index).getString("parent_name").trim().equals("") ? "" : " - ") + categoriesJson.getJSONObject(index).getString("category_name"),
                                        "",
                                        "",
                                        categoriesJson.getJSONObject(index).getString("image"));
                    categories.add(category);
                }
            }
        }catch (JSONException e){
            Log.e("EFC123",e.getMessage());
        }
        return categories;
    }

    /**
     * Returns the entries of data.categories whose "pid" equals parentId, in array order. An
     * unknown parentId gives an empty list, and a null parentId throws NullPointerException, which
     * is not caught.
     */
    public ArrayList getCategories(String parentId){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        ArrayList categories = new ArrayList();
        try {
            String jsonData = sharedPreferences.getString(KEY_INIT_DATA,"");
            if(!jsonData.equals("")){
                JSONObject json = new JSONObject(jsonData);
                JSONObject data = json.getJSONObject("data");
                JSONArray categoriesJson = data.getJSONArray("categories");
                for(int index=0; index < categoriesJson.length(); index++){
                    // Short JSON keys map to Category fields: "n" to name, "d" to description,
                    // "pid" to parent id.
                    if(parentId.equals(categoriesJson.getJSONObject(index).getString("pid"))){
                        Category category =new Category(categoriesJson.getJSONObject(index).getString("id"),
                                categoriesJson.getJSONObject(index).getString("n"),
                                categoriesJson.getJSONObject(index).getString("d"),
                                categoriesJson.getJSONObject(index).getString("pid"),
                                categoriesJson.getJSONObject(index).getString("image"));
                        categories.add(category);
                    }
                }
            }
        }catch (JSONException e){
            Log.e("EFC123",e.getMessage());
        }
        return categories;
    }

    /**
     * Scans every element of data.categories and copies the fields of the one whose id matches.
     * Unlike getCategories, it does not set the image.
     */
    public Category getCategory(String categoryId){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Returned as is when no id matches, so callers get an empty Category rather than null.
        Category category = new Category();
        try {
            String jsonData = sharedPreferences.getString(KEY_INIT_DATA,"");
            if(!jsonData.equals("")){
                JSONObject json = new JSONObject(jsonData);
                JSONObject data = json.getJSONObject("data");
                JSONArray categoriesJson = data.getJSONArray("categories");
                for(int index=0; index < categoriesJson.length(); index++){
                    // The loop does not stop at a match, so if ids repeat, the last match wins.
                    if(categoryId.equals(categoriesJson.getJSONObject(index).getString("id"))){
                        category.setId(categoriesJson.getJSONObject(index).getString("id"));
                        category.setName(categoriesJson.getJSONObject(index).getString("n"));
                        category.setDesc(categoriesJson.getJSONObject(index).getString("d"));
                        category.setParent_id(categoriesJson.getJSONObject(index).getString("pid"));
                    }
                }
            }
        }catch (JSONException e){
            Log.e("EFC123",e.getMessage());
        }
        return category;
    }

    /**
     * Returns "" when no picture has been stored. Logout also resets it to "".
     */
    public String getUserPic(){
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(KEY_USER_PIC, "");
    }


    public void setUserPic(String userPic){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_USER_PIC,userPic);
        editor.apply();
    }


    /**
     * Builds a User from the profile keys, with null for any key never written. The password is
     * always null after userLogin, which removes it. After Logout the id and type read "", not
     * null.
     */
    public User getUser(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return new User(sharedPreferences.getString(KEY_USER_ID, null),
                sharedPreferences.getString(KEY_USER_NAME, null),
                sharedPreferences.getString(KEY_USER_TYPE,null),
                sharedPreferences.getString(KEY_USER_PHONE, null),
                sharedPreferences.getString(KEY_USER_PASSWORD,null),
                sharedPreferences.getString(KEY_USER_EMAIL,null),
                sharedPreferences.getString(KEY_USER_CITY,null),
                sharedPreferences.getString(KEY_USER_ADDRESS,null),
                sharedPreferences.getString(KEY_USER_TOKEN, null),
                sharedPreferences.getString(KEY_USER_GENDER,null)
        );
    }

    /**
     * True only when startup data is stored, not blank, and parses as a JSON object. It does not
     * check for the "data" object that the getters need.
     */
    public boolean hasData(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String data = sharedPreferences.getString(KEY_INIT_DATA, null);
        if (data == null || data.trim().equals("")){
            return false;
        }
        JSONObject json;
        try{
            json = new JSONObject(data);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Null, "" or an all-space id counts as logged out. That makes the "" written by Logout read
     * as logged out.
     */
    public boolean IsUserLoggedIn(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString(KEY_USER_ID, null);
        return !(userId == null || userId.trim().equals(""));
    }

    /**
     * Clears only the id, picture and type, and resets the store-updated flag. Name, phone, email,
     * address, token and gender stay stored until the next userLogin overwrites them.
     */
    public void Logout(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_USER_ID,"");
        editor.putString(KEY_USER_PIC,"");
        editor.putString(KEY_USER_TYPE, "");
        editor.putBoolean(KEY_STORE_UPDATED,false);
        // This runs before apply(), so the cart clearing happens before these profile edits reach
        // the preferences.
        SavedCacheUtils.clearCart(mCtx);
        editor.apply();
    }

    /**
     * Logout also resets this flag to false.
     */
    public void setStoreUpdated(boolean isUpdated){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_STORE_UPDATED,isUpdated);
        editor.apply();
    }

    public boolean getStoreUpdated(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_STORE_UPDATED,false);
    }

    /**
     * Defaults to false in getTutorial until this has been called with true.
     */
    public void setTutorial(boolean isShown){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_TUTOIAL_SHOWN,isShown);
        editor.apply();
    }

    public boolean getTutorial(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_TUTOIAL_SHOWN,false);
    }

}
