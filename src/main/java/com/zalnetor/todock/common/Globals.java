/*
 * Holds app-wide session state as an Android Application subclass: server URIs, device info, file
 * names, the data sequence number, staff info, cached lists of environment, code, message,
 * settings and week-number data, and several delivery and escalation flags. Most members are plain
 * getters and setters. A few derive their values instead: block and course codes come from the
 * staff record, and the delivery date, staging flag and feature flags come from the settings or
 * environment lists. getSerializable and setSerializable copy most of this state to and from a
 * GlobalsSerializable snapshot, field by field, building new nested objects on each side. The
 * environment, code and message lists take no part in that snapshot.
 */
package com.zalnetor.todock.common;

import android.app.Application;
import android.util.Log;

import com.zalnetor.todock.db.AppSettings;
import com.zalnetor.todock.db.CodeInfo;
import com.zalnetor.todock.db.EnvInfo;
import com.zalnetor.todock.db.MessageInfo;
import com.zalnetor.todock.db.StaffInfo;
import com.zalnetor.todock.db.WeekNoMappings;
import com.zalnetor.todock.info.AndroidInfo;
import com.zalnetor.todock.serializable.AndroidInfoSerializable;
import com.zalnetor.todock.serializable.AppSettingsSerializable;
import com.zalnetor.todock.serializable.GlobalsSerializable;
import com.zalnetor.todock.serializable.StaffInfoSerializable;
import com.zalnetor.todock.serializable.WeekNoMappingsSerializable;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * アプリケーション共通データ
 */
public class Globals extends Application
{
	public static final String		BASIC_STR					= "dG9kb2Nrd2ViOmNvb3Bjb29wIXRvZG9jaw==";

	/**
	 * The URI in use is stored apart from the inner and outer alternatives below, and nothing in
	 * this class chooses between them.
	 */
	private String					uri;
	private String					uriForInner;				// ＩＰが内部の場合の接続先URI
	private String					uriForOuter;				// ＩＰが外部の場合の接続先URI
	/**
	 * Stays null until set or restored; a null value is skipped by getSerializable and comes back
	 * as null from setSerializable.
	 */
	private AndroidInfo				androidInfo					= null;	// 端末情報
	private boolean					wifiOn;						// WIFI接続時true

	private String					delivFileName;				// 納品ファイル名
	private String					delivZipFileName;			// 納品zipファイル名
	private String					downloadZipFileName;		// ダウンロードZipファイル名
	private long					dataId;						// 納品・回収データ追番
	/**
	 * Separate from the authKey inside StaffInfo; the snapshot copies both independently, so they
	 * can differ.
	 */
	private String					authKey;					// FTPアカウント情報に使用する認証キー
	private int						appVersion;					// アプリケーションversion

	/**
	 * Of these three lists, only envInfos is read here, by isStage. getSerializable and
	 * setSerializable never touch any of the three, so a restore leaves them at their current
	 * values.
	 */
	private java.util.List<EnvInfo>			envInfos	= null;	// 環境データ
	private java.util.List<CodeInfo>		codeInfos	= null;	// コードデータ
	private java.util.List<MessageInfo>		messageInfos= null;	// メッセージデータ
	/**
	 * Backs getDeliveryDate, isOtherAppDefineDisp and isGeoUse, each of which looks up an entry by
	 * setting key through AppSettings.search.
	 */
	private java.util.List<AppSettings>		appSettings	= null;	// アプリケーション設定データ
	private java.util.List<WeekNoMappings>	weekMappings= null;	// 週No対応日リスト

	/**
	 * A null value is treated as the not-logged-in state: getBlockCd and getCourseCd then return
	 * null, and setSerializable sets it to null when the snapshot has no staff record.
	 */
	private StaffInfo				staffInfo;					// スタッフ情報

	/** 回収取り消し有無。 */
	private boolean					recoveryCancel				= false;
	/** エスカレーション可否。 */
	private boolean					existEscalation				= false;
	/** エスカレーション有無。 */
	private boolean					escalationUsing				= false;

	/** 配達変更日（単発）。 */
	private String					changeDeliveryDate;
	/** 本日の配達日。 */
	private String					actualDeliveryDate;

	/** 配送状況表示フラグ。 */
	private boolean					shipmentDisp;

	/** 前回インポートした関連センター。 */
	private String					relationCd;

	/**
	 * URL取得
	 * @return　URL
	 */
	public String getUri()
	{
		return uri;
	}

	/**
	 * URL格納
	 * @param uri　URL
	 */
	public void setUri(String uri)
	{
		this.uri = uri;
	}

	/**
	 * URL取得(内部)
	 * @return　URL
	 */
	public String getUriForInner()
	{
		return uriForInner;
	}

	/**
	 * URL格納(内部)
	 * @param uriForInner　URL(内部)
	 */
	public void setUriForInner(String uriForInner)
	{
		this.uriForInner = uriForInner;
	}

	/**
	 * URL取得(外部)
	 * @return　URL
	 */
	public String getUriForOuter()
	{
		return uriForOuter;
	}

	/**
	 * URL格納(外部)
	 * @param uriForOuter　URL(外部)
	 */
	public void setUriForOuter(String uriForOuter)
	{
		this.uriForOuter = uriForOuter;
	}

	/**
	 * 機器情報の取得
	 * @return androidInfo 機器情報
	 */
	public AndroidInfo getAndroidInfo()
	{
		return androidInfo;
	}

	/**
	 * 機器情報の設定
	 * @param androidInfo 機器情報
	 */
	public void setAndroidInfo(AndroidInfo androidInfo)
	{
		this.androidInfo = androidInfo;
	}

	/**
	 * 環境データの取得
	 * @return 環境データ
	 */
	public java.util.List<EnvInfo> getEnvInfos()
	{
		return envInfos;
	}

	/**
	 * 環境データの設定
	 * @param envInfos 環境データ
	 */
	public void setEnvInfos(java.util.List<EnvInfo> envInfos)
	{
		this.envInfos = envInfos;
	}

	/**
	 * コードデータの取得
	 * @return コードデータ
	 */
	public java.util.List<CodeInfo> getCodeInfos()
	{
		return codeInfos;
	}

	/**
	 * コードデータの設定
	 * @param codeInfos コードデータ
	 */
	public void setCodeInfos(java.util.List<CodeInfo> codeInfos)
	{
		this.codeInfos = codeInfos;
	}

	/**
	 * メッセージデータの取得
	 * @return　メッセージデータ
	 */
	public java.util.List<MessageInfo> getMessageInfos()
	{
		return messageInfos;
	}

	/**
	 * メッセージデータの設定
	 * @param messageInfos　メッセージデータ
	 */
	public void setMessageInfos(java.util.List<MessageInfo> messageInfos)
	{
		this.messageInfos = messageInfos;
	}

	/**
	 * アプリ設定データの取得
	 * @return　アプリ設定データ
	 */
	public java.util.List<AppSettings> getAppSettings()
	{
		return appSettings;
	}

	/**
	 * アプリ設定データの設定
	 * @param appSettings アプリ設定データ
	 */
	public void setAppSettings(java.util.List<AppSettings> appSettings)
	{
		this.appSettings = appSettings;
	}

	/**
	 * 週Noマッピングデータの取得
	 * @return　週Noマッピングデータ
	 */
	public java.util.List<WeekNoMappings> getWeekMappings()
	{
		return weekMappings;
	}

	/**
	 * 週Noマッピングデータの設定
	 * @param weekMappings　週Noマッピングデータ
	 */
	public void setWeekMappings(java.util.List<WeekNoMappings> weekMappings)
	{
		this.weekMappings = weekMappings;
	}

	/**
	 * スタッフ情報取得
	 * @return　スタッフ情報
	 */
	public StaffInfo getStaffInfo()
	{
		return staffInfo;
	}

	/**
	 * スタッフ情報格納
	 * @param staffInfo　スタッフ情報
	 */
	public void setStaffInfo(StaffInfo staffInfo)
	{
		this.staffInfo = staffInfo;
	}

	/**
	 * WIFI接続チェック
	 * @return boolean　true=WIFI接続中
	 */
	public boolean isWifiOn()
	{
		return wifiOn;
	}

	/**
	 * WIFI接続状態の設定
	 * @param wifiOn　true=WIFI接続中
	 */
	public void setWifiOn(boolean wifiOn)
	{
		this.wifiOn = wifiOn;
	}

	/**
	 * 納品ファイル名を取得します。
	 * @return 納品ファイル名
	 */
	public String getDelivFileName()
	{
		return delivFileName;
	}

	/**
	 * 納品ファイル名を設定します。
	 * @param delivFileName 納品ファイル名
	 */
	public void setDelivFileName(String delivFileName)
	{
		this.delivFileName = delivFileName;
	}

	/**
	 * zip納品ファイル名を取得します。
	 * @return zip納品ファイル名
	 */
	public String getDelivZipFileName()
	{
		return delivZipFileName;
	}

	/**
	 * zip納品ファイル名を設定します。
	 * @param delivZipFileName zip納品ファイル名
	 */
	public void setDelivZipFileName(String delivZipFileName)
	{
		this.delivZipFileName = delivZipFileName;
	}

	/**
	 * zipファイルダウンロード時のファイル名を取得します。
	 * @return ファイル名
	 */
	public String getDownloadZipFileName()
	{
		return downloadZipFileName;
	}

	/**
	 * zipファイルダウンロード時のファイル名を設定します。
	 * @param downloadZipFileName ファイル名
	 */
	public void setDownloadZipFileName(String downloadZipFileName)
	{
		this.downloadZipFileName = downloadZipFileName;
	}

	/**
	 * 納品・回収データ追番の取得
	 * @return　納品・回収データ追番
	 */
	public long getDataId()
	{
		return dataId;
	}

	/**
	 * 納品・回収データ追番の設定
	 * @param dataId　納品・回収データ追番
	 */
	public void setDataId(long dataId)
	{
		this.dataId = dataId;
	}

	/**
	 * 認証キーの取得。
	 * @return 認証キー。
	 */
	public String getAuthKey()
	{
		return authKey;
	}

	/**
	 * 認証キーの設定。
	 * @param authKey 認証キー。
	 */
	public void setAuthKey(String authKey)
	{
		this.authKey = authKey;
	}

	/**
	 * アプリケーションversionの取得。
	 * @return アプリケーションversion。
	 */
	public int getAppVersion()
	{
		return appVersion;
	}

	/**
	 * アプリケーションversionの設定。
	 * @param appVersion アプリケーションversion。
	 */
	public void setAppVersion(int appVersion)
	{
		this.appVersion = appVersion;
	}

	/**
	 * ブロックコードを取得します。
	 * <P>
	 * スタッフ情報からブロックコードを取得します。<BR>
	 * スタッフ情報が取得されていない場合（＝未ログイン状態）は、<BR>
	 * nullを返します。
	 * @return String ブロックコード
	 */
	public String getBlockCd()
	{
		return staffInfo != null ? staffInfo.getBlockCd() : null;
	}

	/**
	 * コースコードを取得します。
	 * <P>
	 * スタッフ情報からコースコードを取得します。<BR>
	 * スタッフ情報が取得されていない場合（＝未ログイン状態）は、<BR>
	 * nullを返します。
	 * @return String コースコード
	 */
	public String getCourseCd()
	{
		return staffInfo != null ? staffInfo.getCourseCd() : null;
	}

	/**
	 * 配達日の取得。
	 * アプリケーション設定データ(SYSTEM_KEY)の値01を返します。
	 * @return 配達日
	 */
	public String getDeliveryDate()
	{
		// The search result is dereferenced without a check, unlike in isCheck, so this relies on
		// appSettings holding a SYSTEM_KEY entry; value01 of that entry is the delivery date
		// string.
		return AppSettings.search(appSettings, "SYSTEM_KEY").getValue01();
	}

	/**
	 * ステージングかどうか。
	 * @return stage true=ステージング、false=本番
	 */
	public boolean isStage()
	{
		// Starts as false, so any failure below is reported as production rather than staging.
		boolean stage = false;
		try
		{
			// Looks up ANDROID_ENV in envInfos and converts the text found to a boolean, passing
			// false as the second argument to Utils.string2boolean.
			String tmp = EnvInfo.getValue(envInfos, "ANDROID_ENV", 14);
			stage = Utils.string2boolean(tmp, false);
		}
		catch (Exception e)
		{
			// The exception is logged as a warning with a null tag and then swallowed, so callers
			// never see a failure from this method.
			Log.w(null, e);
		}
		return stage;
	}

	/**
	 * 回収取り消し有無を取得します。
	 * <P>
	 * true=回収取り消しあり、false=回収取り消しなし
	 * @return 回収取り消し有無
	 */
	public boolean isRecoveryCancel()
	{
		return recoveryCancel;
	}

	/**
	 * 回収取り消し有無を設定します。
	 * <P>
	 * true=回収取り消しあり、false=回収取り消しなし
	 * @param recoveryCancel 回収取り消し有無
	 */
	public void setRecoveryCancel(boolean recoveryCancel)
	{
		this.recoveryCancel = recoveryCancel;
	}

	/**
	 * エスカレーション可否を取得します。
	 * @return エスカレーション可否
	 */
	public boolean isExistEscalation()
	{
		return existEscalation;
	}

	/**
	 * エスカレーション可否を設定します。
	 * @param existEscalation エスカレーション可否
	 */
	public void setExistEscalation(boolean existEscalation)
	{
		this.existEscalation = existEscalation;
	}

	/**
	 * エスカレーション有無を取得します。
	 * @return エスカレーション有無
	 */
	public boolean isEscalationUsing()
	{
		return escalationUsing;
	}

	/**
	 * エスカレーション有無を設定します。
	 * @param escalationUsing エスカレーション有無
	 */
	public void setEscalationUsing(boolean escalationUsing)
	{
		this.escalationUsing = escalationUsing;
	}

	/**
	 * 配達変更日（単発）を取得します。
	 * @return 配達変更日（単発）
	 */
	public String getChangeDeliveryDate()
	{
		return changeDeliveryDate;
	}

	/**
	 * 配達変更日（単発）を設定します。
	 * @param changeDeliveryDate 配達変更日（単発）
	 */
	public void setChangeDeliveryDate(String changeDeliveryDate)
	{
		this.changeDeliveryDate = changeDeliveryDate;
	}

	/**
	 * 本日の配達日を取得します。
	 * @return 本日の配達日
	 */
	public String getActualDeliveryDate()
	{
		return actualDeliveryDate;
	}

	/**
	 * 本日の配達日を設定します。
	 * @param actualDeliveryDate 本日の配達日
	 */
	public void setActualDeliveryDate(String actualDeliveryDate)
	{
		this.actualDeliveryDate = actualDeliveryDate;
	}

	/**
	 * 配送状況表示フラグを取得します。
	 * @return true:出力, false:非出力
	 */
	public boolean isShipmentDisp()
	{
		return shipmentDisp;
	}

	/**
	 * 配送状況表示フラグを設定します。
	 * @param shipmentDisp true:出力, false:非出力
	 */
	public void setShipmentDisp(boolean shipmentDisp)
	{
		this.shipmentDisp = shipmentDisp;
	}

	/**
	 * 他社向け画面表示のフラグを取得します。
	 * @return true:他社向け画面表示, false:Todock画面表示
	 */
	public boolean isOtherAppDefineDisp()
	{
		return isCheck("OTHER_APP_KEY", false);
	}

	/**
	 * 位置情報使用有無を取得します。
	 * @return true:位置情報を使用, false:位置情報を使用しない
	 */
	public boolean isGeoUse()
	{
		// Decided by the GEO_USE_KEY setting through isCheck; when no such entry exists, location
		// data is not used.
		return isCheck("GEO_USE_KEY", false);
	}

	/**
	 * 前回インポートした関連センターを取得します。
	 * @return 関連センター。
	 */
	public String getRelationCd()
	{
		return relationCd;
	}

	/**
	 * 前回インポートした関連センターを設定します。
	 * @param relationCd 関連センター。
	 */
	public void setRelationCd(String relationCd)
	{
		this.relationCd = relationCd;
	}

	/**
	 * アプリケーション設定データの指定フラグ設定値を確認します。
	 * @param settingKey 設定キー
	 * @param defaultValue デフォルト値（未使用）
	 * @return 設定値（設定がない場合はfalse）
	 */
	private boolean isCheck(String settingKey, boolean defaultValue)
	{
		// The defaultValue argument is ignored. For example, isCheck("GEO_USE_KEY", true) with no
		// matching entry still returns false, because the else branch always answers false.
		AppSettings app = AppSettings.search(appSettings, settingKey);
		if(Utils.isNotNull(app))
		{
			// The flag lives in value01 of the matched entry and is converted with false passed as
			// the second argument.
			return Utils.string2boolean(app.getValue01(), false);
		}
		else
		{
			return false;
		}
	}

	/**
	 * シリアライズ可能なオブジェクトを生成します。
	 * @return シリアライズ可能なオブジェクト
	 */
	public GlobalsSerializable getSerializable()
	{
		// Fields not assigned below keep whatever values GlobalsSerializable starts with.
		GlobalsSerializable s = new GlobalsSerializable();

		// When androidInfo is null, s.androidInfo is simply not assigned. All six device fields
		// are copied into a new AndroidInfoSerializable.
		if(this.androidInfo != null)
		{
			AndroidInfoSerializable a = new AndroidInfoSerializable();
			a.brand = this.androidInfo.getBrand();
			a.device = this.androidInfo.getDevice();
			a.model = this.androidInfo.getModel();
			a.ipaddress = this.androidInfo.getIpaddress();
			a.lineNumber = this.androidInfo.getLineNumber();
			a.apiLevel = this.androidInfo.getApiLevel();

			s.androidInfo = a;
		}

		// Scalars and strings are assigned directly, so the String references are shared with the
		// snapshot.
		s.uri = this.uri;
		s.uriForInner = this.uriForInner;
		s.uriForOuter = this.uriForOuter;
		s.wifiOn = this.wifiOn;
		s.delivFileName = this.delivFileName;
		s.delivZipFileName = this.delivZipFileName;
		s.downloadZipFileName = this.downloadZipFileName;
		s.dataId = this.dataId;
		s.authKey = this.authKey;
		s.appVersion = this.appVersion;

		if(this.appSettings != null)
		{
			// The list is created only when the first element is seen. An empty appSettings list
			// therefore yields a null s.appSettings: with zero entries, the loop body never runs,
			// list stays null, and null is stored. A list of three entries yields a new ArrayList
			// of three copies in the same order.
			List<AppSettingsSerializable> list = null;
			for(AppSettings a : this.appSettings)
			{
				if(list == null)
				{
					list = new ArrayList<AppSettingsSerializable>();
				}
				// The setting key and all ten value columns are copied one by one into a new
				// AppSettingsSerializable.
				AppSettingsSerializable al =  new AppSettingsSerializable();
				al.settingKey = a.getSettingKey();
				al.value01 = a.getValue01();
				al.value02 = a.getValue02();
				al.value03 = a.getValue03();
				al.value04 = a.getValue04();
				al.value05 = a.getValue05();
				al.value06 = a.getValue06();
				al.value07 = a.getValue07();
				al.value08 = a.getValue08();
				al.value09 = a.getValue09();
				al.value10 = a.getValue10();
				list.add(al);
			}
			s.appSettings = list;
		}
		else
		{
			s.appSettings = null;
		}

		if(this.weekMappings != null)
		{
			// Uses the same lazy creation as the settings copy, so an empty weekMappings list
			// becomes null in the snapshot, and element order is kept.
			List<WeekNoMappingsSerializable> list = null;
			for(WeekNoMappings w : this.weekMappings)
			{
				if(list == null)
				{
					list = new ArrayList<WeekNoMappingsSerializable>();
				}
				WeekNoMappingsSerializable wl = new WeekNoMappingsSerializable();
				wl.weekNo = w.getWeekNo();
				wl.deliveryDate = w.getDeliveryDate();
				wl.weekStartDate = w.getWeekStartDate();
				list.add(wl);
			}
			s.weekMappings = list;
		}
		else
		{
			s.weekMappings = null;
		}

		// Copies all eleven staff fields, including the FTP user, password and receive directory
		// and the staff-level auth key. A null staffInfo leaves s.staffInfo unassigned.
		if(this.staffInfo != null)
		{
			StaffInfoSerializable o = new StaffInfoSerializable();
			o.centerCd = this.staffInfo.getCenterCd();
			o.centerName = this.staffInfo.getCenterName();
			o.blockCd = this.staffInfo.getBlockCd();
			o.courseCd = this.staffInfo.getCourseCd();
			o.staffCd = this.staffInfo.getStaffCd();
			o.staffName = this.staffInfo.getStaffName();
			o.ipAddress = this.staffInfo.getIpAddress();
			o.ftpUser = this.staffInfo.getFtpUser();
			o.ftpPassword = this.staffInfo.getFtpPassword();
			o.ftpRecvDir = this.staffInfo.getFtpRecvDir();
			o.authKey = this.staffInfo.getAuthKey();

			s.staffInfo = o;
		}

		// These flags and dates are copied as-is. They mirror the last block of setSerializable,
		// which must stay in step with this method when a field is added.
		s.recoveryCancel = this.recoveryCancel;
		s.existEscalation = this.existEscalation;
		s.escalationUsing = this.escalationUsing;
		s.changeDeliveryDate = this.changeDeliveryDate;
		s.actualDeliveryDate = this.actualDeliveryDate;
		s.shipmentDisp = this.shipmentDisp;

		s.relationCd = this.relationCd;

		return s;
	}

	/**
	 * シリアライズ可能なオブジェクトを格納します。
	 * @param s GlobalsSerializable
	 */
	public void setSerializable(GlobalsSerializable s)
	{
		// s must not be null, since it is dereferenced at once. A null nested object in the
		// snapshot clears the matching field here, rather than keeping the current value.
		if(s.androidInfo != null)
		{
			AndroidInfo a = new AndroidInfo();
			a.setBrand(s.androidInfo.brand);
			a.setDevice(s.androidInfo.device);
			a.setModel(s.androidInfo.model);
			a.setIpaddress(s.androidInfo.ipaddress);
			a.setLineNumber(s.androidInfo.lineNumber);
			a.setApiLevel(s.androidInfo.apiLevel);
			this.androidInfo = a;
		}
		else
		{
			this.androidInfo = null;
		}

		// Overwrites each scalar and string field unconditionally, including with null, so a
		// snapshot missing a URI clears the current one.
		this.uri = s.uri;
		this.uriForInner = s.uriForInner;
		this.uriForOuter = s.uriForOuter;
		this.wifiOn = s.wifiOn;
		this.delivFileName = s.delivFileName;
		this.delivZipFileName = s.delivZipFileName;
		this.downloadZipFileName = s.downloadZipFileName;
		this.dataId = s.dataId;
		this.authKey = s.authKey;
		this.appVersion = s.appVersion;

		if(s.appSettings != null)
		{
			// The list is built lazily, as in getSerializable, so an empty snapshot list restores
			// appSettings as null, and a null snapshot list does the same. The old list object is
			// replaced, not edited in place.
			List<AppSettings> list = null;
			for(AppSettingsSerializable sa : s.appSettings)
			{
				if(list == null)
				{
					list = new ArrayList<AppSettings>();
				}
				// Each entry becomes a new AppSettings holding the key and value01 through
				// value10. Lookups by getDeliveryDate and isCheck then work on these rebuilt
				// entries.
				AppSettings al =  new AppSettings();
				al.setSettingKey(sa.settingKey);
				al.setValue01(sa.value01);
				al.setValue02(sa.value02);
				al.setValue03(sa.value03);
				al.setValue04(sa.value04);
				al.setValue05(sa.value05);
				al.setValue06(sa.value06);
				al.setValue07(sa.value07);
				al.setValue08(sa.value08);
				al.setValue09(sa.value09);
				al.setValue10(sa.value10);
				list.add(al);
			}
			this.appSettings = list;
		}
		else
		{
			this.appSettings = null;
		}

		if(s.weekMappings != null)
		{
			// Rebuilds week-number entries the same way: the list is created on the first element,
			// and an empty or null snapshot list yields null.
			List<WeekNoMappings> list = null;
			for(WeekNoMappingsSerializable w : s.weekMappings)
			{
				if(list == null)
				{
					list = new ArrayList<WeekNoMappings>();
				}
				WeekNoMappings wl =  new WeekNoMappings();
				wl.setWeekNo(w.weekNo);
				wl.setDeliveryDate(w.deliveryDate);
				wl.setWeekStartDate(w.weekStartDate);
				list.add(wl);
			}
			this.weekMappings = list;
		}
		else
		{
			this.weekMappings = null;
		}

		// A null staff record restores the not-logged-in state, after which getBlockCd and
		// getCourseCd return null.
		if(s.staffInfo != null)
		{
			// A new StaffInfo receives all eleven fields written by getSerializable, so the two
			// methods must list the same fields.
			StaffInfo o = new StaffInfo();
			o.setCenterCd(s.staffInfo.centerCd);
			o.setCenterName(s.staffInfo.centerName);
			o.setBlockCd(s.staffInfo.blockCd);
			o.setCourseCd(s.staffInfo.courseCd);
			o.setStaffCd(s.staffInfo.staffCd);
			o.setStaffName(s.staffInfo.staffName);
			o.setIpAddress(s.staffInfo.ipAddress);
			o.setFtpUser(s.staffInfo.ftpUser);
			o.setFtpPassword(s.staffInfo.ftpPassword);
			o.setFtpRecvDir(s.staffInfo.ftpRecvDir);
			o.setAuthKey(s.staffInfo.authKey);
			this.staffInfo = o;
		}
		else
		{
			this.staffInfo = null;
		}

		// Restores the remaining flags, dates and relationCd. envInfos, codeInfos and messageInfos
		// are left as they were before the call.
		this.recoveryCancel = s.recoveryCancel;
		this.existEscalation = s.existEscalation;
		this.escalationUsing = s.escalationUsing;
		this.changeDeliveryDate = s.changeDeliveryDate;
		this.actualDeliveryDate = s.actualDeliveryDate;
		this.shipmentDisp = s.shipmentDisp;

		this.relationCd = s.relationCd;
	}
}
