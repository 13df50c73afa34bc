/*
 * Collects the fixed addresses and operation names the app uses to reach its back ends. It holds
 * REST base URLs for buyer, farmer and FPC calls, and one SOAP service endpoint with its
 * namespace. It also holds a method name and a matching SOAP action for each SOAP operation, plus
 * several web page URLs. Each SOAP action string is the namespace followed by the method name, so
 * the two lists must change together. A small main method, unrelated to the constants, shows
 * removing duplicates from a list.
 */
package com.jalrelia.buyerapp.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class Constant {
    /**
     * Both REST base URLs end in a slash, so an action path can be appended directly. They share
     * one host and differ only in the last path segment.
     */
    public static final String url_BUYER_JALRELIA="https://fpcapi.marketboard.example/api/Buyer/";
    public static final String url_FARMER_JALRELIA="https://fpcapi.marketboard.example/api/Farmer/";

    /**
     * One SOAP endpoint for every operation below; the method name and SOAP action choose the
     * operation, not the URL.
     */
    public static final String URL ="https://test.tradeportal.example/farmerregistration/eSpiceBuyerService.asmx";
    /**
     * Must equal the prefix inside every SOAP action string below, or the actions and the request
     * namespace will disagree.
     */
    public static final String NAMESPACE = "http://tempuri.org/";
    public final static String METHOD_NAME_BUYERLOGIN = "BuyerLogin";
    public final static String METHOD_NAME_PostYourEnquiry = "PostYourEnquiry";
    public final static String METHOD_NAME_ViewEnquiry = "ViewEnquiry";
    public final static String METHOD_NAME_ViewMatchingOffers = "ViewMatchingOffers";
    public final static String METHOD_NAME_ViewActiveOffer = "ViewActiveOffer";
    public final static String METHOD_NAME_StockAvailability = "StockAvailability";
    public final static String METHOD_NAME_AllStockAvailability = "AllStockAvailability";
    public final static String METHOD_NAME_CropStockAvailability = "CropStockAvailability";
    public final static String METHOD_NAME_BuyerDashBoard = "BuyerDashBoard";
    /**
     * Constant names do not always match the operation they carry: this one sends GetCropMaster,
     * and METHOD_NAME_GetVersionCheck sends VersionCheck.
     */
    public final static String METHOD_NAME_CROP_NAME = "GetCropMaster";
    public final static String METHOD_NAME_CROP_VARIETY = "GetVarietyMaster";
    public final static String METHOD_NAME_CropQualityMaster = "CropQualityMaster";
    public final static String METHOD_NAME_PaymentModeMaster = "PaymentModeMaster";
    public final static String METHOD_NAME_BuyerRegistration = "BuyerRegistration";
    public final static String METHOD_NAME_COUNTRYMASTER = "CountryMaster";
    public final static String METHOD_NAMEState = "DisplayState";
    public final static String METHOD_NAMEdistrict = "DisplayDistrict";
    public final static String METHOD_NAMEub_District = "DisplaySubDistrict";
    public final static String METHOD_NAMEvillage = "DisplayVillage";

    public final static String METHOD_NAME_UPDATEPROFILE = "UpdateProfile";
    public final static String METHOD_NAME_FarmerDirectory = "FarmerDirectory";
    public final static String METHOD_NAME_GetMarketPrice = "GetMarketPrice";
    public final static String METHOD_NAME_GetVersionCheck = "VersionCheck";
    public final static String METHOD_NAME_VIEWPROFILE = "ViewProfile";

    /**
     * Each action is NAMESPACE followed by the method name of the same operation above, for
     * example the namespace plus BuyerLogin. Adding an operation needs an entry in both lists.
     */
    public final static String HelloWorld_SOAP_ACTION_BUYERLOGIN = "http://tempuri.org/BuyerLogin";
    public final static String HelloWorld_SOAP_ACTION_PostYourEnquiry = "http://tempuri.org/PostYourEnquiry";
    public final static String HelloWorld_SOAP_ACTION_ViewEnquiry = "http://tempuri.org/ViewEnquiry";
    public final static String HelloWorld_SOAP_ACTION_ViewMatchingOffers = "http://tempuri.org/ViewMatchingOffers";
    public final static String HelloWorld_SOAP_ACTION_ViewActiveOffer = "http://tempuri.org/ViewActiveOffer";
    public final static String HelloWorld_SOAP_ACTION_StockAvailability = "http://tempuri.org/StockAvailability";
    public final static String HelloWorld_SOAP_ACTION_AllStockAvailability = "http://tempuri.org/AllStockAvailability";
    public final static String HelloWorld_SOAP_ACTION_CropStockAvailability = "http://tempuri.org/CropStockAvailability";
    public final static String HelloWorld_SOAP_ACTION_BuyerDashBoard = "http://tempuri.org/BuyerDashBoard";
    public final static String HelloWorld_SOAP_ACTION_CROP_NAME = "http://tempuri.org/GetCropMaster";
    public final static String HelloWorld_SOAP_ACTION_CROP_VARIETY = "http://tempuri.org/GetVarietyMaster";
    public final static String HelloWorld_SOAP_ACTION_CropQualityMaster = "http://tempuri.org/CropQualityMaster";
    public final static String HelloWorld_SOAP_ACTION_PaymentModeMaster = "http://tempuri.org/PaymentModeMaster";
    public final static String HelloWorld_SOAP_ACTION_BuyerRegistration = "http://tempuri.org/BuyerRegistration";
    public final static String HelloWorld_SOAP_ACTION_COUNTRYMASTER = "http://tempuri.org/CountryMaster";
    public final static String HelloWorld_SOAP_ACTIONState = "http://tempuri.org/DisplayState";
    public final static String HelloWorld_SOAP_ACTIONSdistrict = "http://tempuri.org/DisplayDistrict";
    public final static String HelloWorld_SOAP_ACTIONSub_District = "http://tempuri.org/DisplaySubDistrict";
    public final static String HelloWorld_SOAP_ACTIONvillage = "http://tempuri.org/DisplayVillage";

    public final static String HelloWorld_SOAP_ACTION_UPDATEPROFILE = "http://tempuri.org/UpdateProfile";
    public final static String HelloWorld_SOAP_ACTION_FarmerDirectory = "http://tempuri.org/FarmerDirectory";
    public final static String HelloWorld_SOAP_ACTION_GetMarketPrice = "http://tempuri.org/GetMarketPrice";
    public final static String HelloWorld_SOAP_ACTION_GetVersionCheck = "http://tempuri.org/VersionCheck";
    public final static String HelloWorld_SOAP_ACTION_VIEWPROFILE = "http://tempuri.org/ViewProfile";

    //contact
    public final static String urlContact ="https://test.tradeportal.example/scouts/ContactForAssistance";

    //Details of Order
    public final static String urlOrderTrack = "https://test.tradeportal.example/Buyer/MyOrderMobile?BuyerId=";

    //Buyer Sell offer post
    public final static String  post_Sell_Offer  = "https://test.tradeportal.example/SellOffer/SellOfferBuyerMobile?calledFrom=MobileBuyer&BuyerID=";

    /**
     * Same host as the buyer and farmer base URLs, with FPC as the last segment and a trailing
     * slash.
     */
    public static final String url = "https://fpcapi.marketboard.example/api/FPC/";

    /**
     * Standalone entry point that uses no other member of the class and only prints to standard
     * output.
     */
    public static void main(String args[]) {

        List<String> li = new ArrayList<String>();
        li.add("one");
        li.add("two");
        li.add("three");
        li.add("one");
        li.add("one");
        // Copying into a HashSet drops repeats, so the five entries shrink to three: one, two and
        // three. The new ArrayList takes the set's iteration order, which is not the insertion
        // order.
        List<String> listNoDups = new ArrayList<String> (new HashSet<String>(li));

        // The raw Iterator returns Object, and println prints each element through toString,
        // giving three lines in hash order.
        for(Iterator it = listNoDups.iterator(); it.hasNext();){

            System.out.println(it.next());
        }
    }
}
