/*
 * Maps an integer page type to a freshly inflated layout and its page object, and wraps both in a
 * PageObject for the caller. Each createPage call builds new instances; nothing is cached or
 * reused between calls. Every supported case runs the same steps in the same order: inflate the
 * layout, construct the page with the shared context and activity interface, then call
 * ScreenShotUtils.isBright with a boolean fixed for that page. Only page types 1, 10 and 26
 * receive the caller's flag and filter object. Unsupported types reach the default branch and end
 * in an IllegalArgumentException.
 */
package com.ellaza.xiaoanobd.obd.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.FilterObj;
import com.ellaza.xiaoanobd.obd.framework.model.PageObject;
import com.ellaza.xiaoanobd.obd.util.ScreenShotUtils;
import com.ellaza.xiaoanobd.obd.view.AppAboutDetailsPage;
import com.ellaza.xiaoanobd.obd.view.AppAboutPage;
import com.ellaza.xiaoanobd.obd.view.CalendarYearPage;
import com.ellaza.xiaoanobd.obd.view.CarsInfosEditPage;
import com.ellaza.xiaoanobd.obd.view.CarsNumberEditPage;
import com.ellaza.xiaoanobd.obd.view.CheckPage;
import com.ellaza.xiaoanobd.obd.view.ChooseCarPage;
import com.ellaza.xiaoanobd.obd.view.CityList;
import com.ellaza.xiaoanobd.obd.view.DashboardPage2;
import com.ellaza.xiaoanobd.obd.view.DetailedListPage;
import com.ellaza.xiaoanobd.obd.view.DriveAnalysePage;
import com.ellaza.xiaoanobd.obd.view.DriveDetailPage;
import com.ellaza.xiaoanobd.obd.view.DriveHistoryPage;
import com.ellaza.xiaoanobd.obd.view.DriveManagementPage;
import com.ellaza.xiaoanobd.obd.view.DriveManagementSNPage;
import com.ellaza.xiaoanobd.obd.view.FAQPage;
import com.ellaza.xiaoanobd.obd.view.FillOrderPage;
import com.ellaza.xiaoanobd.obd.view.FirmwareUpgrade;
import com.ellaza.xiaoanobd.obd.view.GasoCostSetting;
import com.ellaza.xiaoanobd.obd.view.HUD2Page;
import com.ellaza.xiaoanobd.obd.view.MainPage;
import com.ellaza.xiaoanobd.obd.view.NaviModelPage;
import com.ellaza.xiaoanobd.obd.view.OrderCompletePage;
import com.ellaza.xiaoanobd.obd.view.OrderPage;
import com.ellaza.xiaoanobd.obd.view.PurchasingInfoPage;
import com.ellaza.xiaoanobd.obd.view.SNbindingPage;
import com.ellaza.xiaoanobd.obd.view.SNnotBindingPage;
import com.ellaza.xiaoanobd.obd.view.SNscanningPage;
import com.ellaza.xiaoanobd.obd.view.SelectTheAddressPage;
import com.ellaza.xiaoanobd.obd.view.SmartServicePage;
import com.ellaza.xiaoanobd.obd.view.SubmitUpkeepInfo;
import com.ellaza.xiaoanobd.obd.view.TendencyPage;
import com.ellaza.xiaoanobd.obd.view.UpKeepInfo;
import com.ellaza.xiaoanobd.obd.view.UpkeepIPage;
import com.ellaza.xiaoanobd.obd.view.UpkeepPage;
import com.ellaza.xiaoanobd.obd.view.UpkeepRevisePage;
import com.ellaza.xiaoanobd.obd.view.UploadErrorFilePage;
import com.ellaza.xiaoanobd.obd.view.UserAddCarsPage;
import com.ellaza.xiaoanobd.obd.view.UserCenterPage;
import com.ellaza.xiaoanobd.obd.view.UserDriveErrCodePromptPage;
import com.ellaza.xiaoanobd.obd.view.UserDriveGearsPromptPage;
import com.ellaza.xiaoanobd.obd.view.UserDriveMaintainMileagePage;
import com.ellaza.xiaoanobd.obd.view.UserDriveMileageUploadPage;
import com.ellaza.xiaoanobd.obd.view.UserDrivePromptPage;
import com.ellaza.xiaoanobd.obd.view.UserDriveSpeedPromptPage;
import com.ellaza.xiaoanobd.obd.view.UserDriveTiredPromptPage;
import com.ellaza.xiaoanobd.obd.view.UserDriveTotalMileagePage;
import com.ellaza.xiaoanobd.obd.view.UserDriveVoltagePromptPage;
import com.ellaza.xiaoanobd.obd.view.UserDriveWaterPromptPage;
import com.ellaza.xiaoanobd.obd.view.UserInfoEditPage;
import com.ellaza.xiaoanobd.obd.view.UserLoginPage;
import com.ellaza.xiaoanobd.obd.view.UserMergeTripPage;
import com.ellaza.xiaoanobd.obd.view.UserPwdModifiPage;
import com.ellaza.xiaoanobd.obd.view.UserRegisteCarPage;
import com.ellaza.xiaoanobd.obd.view.UserRegistePage;
import com.ellaza.xiaoanobd.obd.view.UserRetrievePage;
import com.ellaza.xiaoanobd.obd.view.UserSettingsPage;
import com.ellaza.xiaoanobd.obd.view.UserSynchroTripPage;
import com.ellaza.xiaoanobd.obd.view.UserVoicePromptPage;

/**
 * Holds only what each page constructor needs and keeps no record of the pages it has created.
 */
public class PageManager {
	private Context mContext;
	private LayoutInflater mInflater;
	private ActivityInterface mActivityInterface;
	/**
	 * One context serves both the inflater and every page, and the interface is handed unchanged
	 * to each page constructor. MainController passes its AppActivity as both arguments.
	 */
	public PageManager(Context context,ActivityInterface anActivityInterface){
		mContext = context;
		// LayoutInflater.from uses the given context, so inflated views take on that context's
		// theme.
		mInflater = LayoutInflater.from(context);
		mActivityInterface = anActivityInterface;
	}
	
	/**
	 * Returns a new PageObject for pageType and ignores flag and obj for every type except 1, 10
	 * and 26. Example: createPage(47, 0, null) inflates layout_nhud, builds HUD2Page with
	 * sensor-and-fullscreen orientation, passes true to isBright and returns PageObject(47, view,
	 * page).
	 */
	public PageObject createPage(int pageType,int flag,FilterObj obj){
		// Both locals start null so the check after the switch can detect a type that matched no
		// case.
		View newView = null;
		BasePage newPage = null;
		// Case labels are not contiguous. 3, 12, 15, 38, 48, 57 and 64 have no branch, nor does
		// any value below 1 or above 66, and all of these fall to default.
		switch (pageType) {
		case 1:
			// Inflating with a null parent leaves the view unattached, so the layout_ attributes
			// on the XML root are not applied at this point.
			newView = mInflater.inflate(R.layout.layout_main, null);
			// The main page is one of three constructors that also take flag and obj.
			newPage = new MainPage(mContext, newView, mActivityInterface,flag,obj);
			// True is passed to isBright for types 1, 4, 47 and 49 only; every other case passes
			// false. The call runs while the page is being built, before the caller receives the
			// PageObject.
			ScreenShotUtils.isBright(true, mContext);
			break;
		case 2:
			newView = mInflater.inflate(R.layout.layout_drive_analyse, null);
			// Most pages, like this one, are built from context, view and interface alone.
			newPage = new DriveAnalysePage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 4:
			newView = mInflater.inflate(R.layout.layout_ndashboard, null);
			// Type 4 passes an explicit orientation type, sensor and fullscreen, as does type 47.
			// Type 49 passes fullscreen only, and all remaining constructors take no orientation
			// argument.
			newPage = new DashboardPage2(mContext, newView, mActivityInterface, BasePage.PageOrientationType.OBD_SCREEN_ORIENTATION_SENSOR_AND_FULLSCREEN);
			ScreenShotUtils.isBright(true, mContext);
			break;

		case 5:
			newView = mInflater.inflate(R.layout.layout_drive_detail, null);
			newPage = new DriveDetailPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 6:
			newView = mInflater.inflate(R.layout.layout_drive_history, null);
			newPage = new DriveHistoryPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 7:
			newView = mInflater.inflate(R.layout.layout_user_center, null);
			newPage = new UserCenterPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 8:
			newView = mInflater.inflate(R.layout.layout_check, null);
			newPage = new CheckPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 9:
			newView = mInflater.inflate(R.layout.layout_upkeep, null);
			newPage = new UpkeepPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		// MainController passes type 10 to showPage when no user is logged in or the stored car
		// check fails. This page receives flag and obj, like type 1.
		case 10:
			newView = mInflater.inflate(R.layout.layout_user_login, null);
			newPage = new UserLoginPage(mContext, newView, mActivityInterface,flag,obj);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 11:
			newView = mInflater.inflate(R.layout.layout_user_registe, null);
			newPage = new UserRegistePage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		// Type 12 is skipped between 11 and 13 and therefore throws.
		case 13:
			newView = mInflater.inflate(R.layout.layout_car_infos_edit, null);
			newPage = new CarsInfosEditPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 14:
			newView = mInflater.inflate(R.layout.layout_car_number_edit, null);
			newPage = new CarsNumberEditPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		// Type 15 has no branch; 14 is followed directly by 16.
		case 16:
			newView = mInflater.inflate(R.layout.layout_options_setting, null);
			newPage = new UserSettingsPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;		
		case 17:
			newView = mInflater.inflate(R.layout.layout_drive_early_warning_setting, null);
			newPage = new UserDrivePromptPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 18:
			newView = mInflater.inflate(R.layout.layout_drive_water_prompt, null);
			newPage = new UserDriveWaterPromptPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 19:
			newView = mInflater.inflate(R.layout.layout_mileage_upload, null);
			newPage = new UserDriveMileageUploadPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 20:
			// Types 20 to 23 each inflate their own layout, and none of them receives flag or obj
			// from createPage.
			newView = mInflater.inflate(R.layout.layout_purchasing_info, null);
			newPage = new PurchasingInfoPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 21:
			newView = mInflater.inflate(R.layout.layout_order, null);
			newPage = new OrderPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 22:
			newView = mInflater.inflate(R.layout.layout_fill_order, null);
			newPage = new FillOrderPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 23:
			newView = mInflater.inflate(R.layout.layout_order_complete, null);
			newPage = new OrderCompletePage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 24:
			newView = mInflater.inflate(R.layout.layout_app_about, null);
			newPage = new AppAboutPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 25:
			newView = mInflater.inflate(R.layout.layout_upkeep_revise, null);
			newPage = new UpkeepRevisePage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 26:
			newView = mInflater.inflate(R.layout.layout_drive_management, null);
			// Type 26 is the third page that takes flag and obj. Type 63 builds a separate
			// DriveManagementSNPage without them.
			newPage = new DriveManagementPage(mContext, newView, mActivityInterface,flag,obj);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 27:
			newView = mInflater.inflate(R.layout.layout_choose_car, null);
			newPage = new ChooseCarPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 28:
			// Types 28 to 31, and later 43 and 44, each build a prompt page from its own layout,
			// all with isBright false.
			newView = mInflater.inflate(R.layout.layout_drive_tired_prompt, null);
			newPage = new UserDriveTiredPromptPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 29:
			newView = mInflater.inflate(R.layout.layout_drive_speed_prompt, null);
			newPage = new UserDriveSpeedPromptPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 30:
			newView = mInflater.inflate(R.layout.layout_drive_gears_prompt, null);
			newPage = new UserDriveGearsPromptPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 31:
			newView = mInflater.inflate(R.layout.layout_voice_prompt, null);
			newPage = new UserVoicePromptPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 32:
			newView = mInflater.inflate(R.layout.layout_navi_model, null);
			newPage = new NaviModelPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;			
		case 33:
			newView = mInflater.inflate(R.layout.layout_user_info_settings, null);
			// Types 33 to 36 follow the same plain pattern: their own layout, no flag or obj, and
			// false for isBright.
			newPage = new UserInfoEditPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 34:
			newView = mInflater.inflate(R.layout.layout_user_modifi_password, null);
			newPage = new UserPwdModifiPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 35:
			newView = mInflater.inflate(R.layout.layout_about_details, null);
			newPage = new AppAboutDetailsPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 36:
			newView = mInflater.inflate(R.layout.layout_usually_questions, null);
			newPage = new FAQPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 37:
			newView = mInflater.inflate(R.layout.layout_upkeep_i, null);
			newPage = new UpkeepIPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		// Type 38 has no branch; 37 is followed directly by 39.
		case 39:
			newView = mInflater.inflate(R.layout.layout_calendar_years, null);
			newPage = new CalendarYearPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 40:
			newView = mInflater.inflate(R.layout.layout_add_cars_prompt, null);
			newPage = new UserAddCarsPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 41:
			newView = mInflater.inflate(R.layout.layout_selecttheaddress, null);
			newPage = new SelectTheAddressPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 42:
			newView = mInflater.inflate(R.layout.layout_user_retrieve_password, null);
			newPage = new UserRetrievePage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 43:
			newView = mInflater.inflate(R.layout.layout_drive_errcode_prompt, null);
			newPage = new UserDriveErrCodePromptPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 44:
			newView = mInflater.inflate(R.layout.layout_drive_voltage_prompt, null);
			newPage = new UserDriveVoltagePromptPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case 45:
			newView = mInflater.inflate(R.layout.layout_gasocost_setting, null);
			// GasoCostSetting is one of several page classes here without a Page suffix; the
			// switch builds them exactly like the others.
			newPage = new GasoCostSetting(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;			
			
		case 46:
			newView = mInflater.inflate(R.layout.layout_citylist, null);
			newPage = new CityList(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;			
					
			
		case 47:
			// Like type 4, type 47 passes the sensor-and-fullscreen orientation and true to
			// isBright.
			newView = mInflater.inflate(R.layout.layout_nhud, null);
			newPage = new HUD2Page(mContext, newView, mActivityInterface,BasePage.PageOrientationType.OBD_SCREEN_ORIENTATION_SENSOR_AND_FULLSCREEN);
			ScreenShotUtils.isBright(true, mContext);
			break;			
		case 49:
			newView = mInflater.inflate(R.layout.layout_detailed_list, null);
			// Type 49 asks for fullscreen without the sensor setting, yet still passes true to
			// isBright. Type 48 has no branch.
			newPage = new DetailedListPage(mContext, newView, mActivityInterface,BasePage.PageOrientationType.OBD_SCREEN_FULLSCREEN);
			ScreenShotUtils.isBright(true, mContext);
			break;							
		case 50:
			newView = mInflater.inflate(R.layout.layout_upkeep_info, null);
			// From here to the end of the switch, every case passes false to isBright.
			newPage = new UpKeepInfo(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 51:
			newView = mInflater.inflate(R.layout.layout_user_merge_trip, null);
			newPage = new UserMergeTripPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
	
		case 52:
			newView = mInflater.inflate(R.layout.layout_user_registe_car, null);
			newPage = new UserRegisteCarPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 53:
			newView = mInflater.inflate(R.layout.layout_error_file, null);
			newPage = new UploadErrorFilePage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 54:
			newView = mInflater.inflate(R.layout.layout_tendency, null);
			newPage = new TendencyPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;		
		case 55:
			newView = mInflater.inflate(R.layout.layout_total_mileage, null);
			newPage = new UserDriveTotalMileagePage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 56:
			newView = mInflater.inflate(R.layout.layout_maintain_mileage, null);
			newPage = new UserDriveMaintainMileagePage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;	
		case 58:
			// Type 57 has no branch. layout_upkeepinfo here is a different resource from
			// layout_upkeep_info used by type 50.
			newView = mInflater.inflate(R.layout.layout_upkeepinfo, null);
			newPage = new SubmitUpkeepInfo(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 59:
			newView = mInflater.inflate(R.layout.layout_smart_service, null);
			newPage = new SmartServicePage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;					
		case 60:
			// Types 60 to 63 build the SN pages, each without flag or obj.
			newView = mInflater.inflate(R.layout.layout_sn_binding, null);
			newPage = new SNbindingPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 61:
			newView = mInflater.inflate(R.layout.layout_sn_not_binding, null);
			newPage = new SNnotBindingPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;			
		case 62:
			newView = mInflater.inflate(R.layout.layout_sn_scanning, null);
			newPage = new SNscanningPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;					
		case 63:
			newView = mInflater.inflate(R.layout.layout_drive_management_sn, null);
			newPage = new DriveManagementSNPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;	
		case 65:
			// Type 64 has no branch; 63 is followed directly by 65.
			newView = mInflater.inflate(R.layout.layout_user_synchro_trip, null);
			newPage = new UserSynchroTripPage(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;	
		case 66:
			// Type 66 is the highest type handled, so larger values reach default.
			newView = mInflater.inflate(R.layout.layout_firmware_upgrade, null);
			newPage = new FirmwareUpgrade(mContext, newView, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		// Leaves both locals null, so the check below throws instead of returning a PageObject
		// with nothing in it.
		default:
			break;
		}
		// Every case assigns both locals, so this check fails only for a type that reached
		// default. The message does not include the type, so every unknown value produces the same
		// text.
		if(newPage == null || newView == null){
			throw new IllegalArgumentException("the Page is null or the View is null.");
		}
		// Pairs the requested type with the new view and page. The type is stored as given, not
		// derived from the page class.
		return new PageObject(pageType, newView, newPage);
	}
}
