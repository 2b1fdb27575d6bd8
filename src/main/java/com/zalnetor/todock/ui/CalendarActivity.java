/*
 * Shows a date-picker grid of week rows, with columns running Sunday to Saturday. The grid starts
 * at today, or at a later Sunday, and ends at the Saturday of the week seven weeks after the first
 * shown day. init reads the preselected date from the starting Intent, sets startCal to todayCal
 * and draws. The previous and next controls move startCal by four weeks and redraw through
 * setCalendar. setCalendar works on a copy of startCal, clamps any start on or before today to
 * today, and rebuilds the table rows each time. isPast, isSame and the drawing loop compare dates
 * as yyyymmdd integers, so time of day never matters.
 */
package com.zalnetor.todock.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.ui.listener.OnClickListenerForCalendar;
import com.zalnetor.todock.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * カレンダークラス。
 */
public  class CalendarActivity
  extends BaseActivity {
  /** logger TAG. */
  private static final String TAG = CalendarActivity.class.getName();

  /** 開始リクエスト. */
  public static final int CALENDAR_ACTIVITY_START = 1000;
  /** 終了リクエスト. */
  public static final int CALENDAR_ACTIVITY_END = 2000;
  /** 選択日付. */
  public static final String RES_SELECT_DATE = "RES_SELECT_DATE";

  /** 表示時の現在日付. */
  public static final String TIME_IN_MILLS = "TIME_IN_MILLS";

  /** 閉じるボタン. */
  private Button         btnClose        = null;
  /** 前へ(4週)ボタン. */
  private TextView       tvCalPrevious   = null;
  /** 次へ(4週)ボタン. */
  private TextView       tvCalNext       = null;
  /** カレンダータイトル. */
  private TextView       tvCalTitle      = null;

  /** 表 row行用(交互)ドローアブル. */
  private int[]          DRAWABLES       = {R.drawable.def_calendar_shape_row1, R.drawable.def_calendar_shape_row2};

  /** 表示日付. */
  private Calendar       todayCal        = Utils.getCalendarNotTime();

  /** 開始日付. */
  private Calendar       startCal        = Utils.getCalendarNotTime();

  /** 開始・終了選択日付. */
  private Calendar       targetCal       = null;

  /** Title 日付フォーマット. */
  private static final SimpleDateFormat SDF_TITLE = new SimpleDateFormat("M月d日");

  /**
   * 起動レイアウトID取得。
   * @return レイアウトID
   */
  protected int getLayoutId() {

    // Supplies the layout resource; init and setCalendar look up their views in it by id and use
    // them without null checks.
    return R.layout.calendar;

  }

  /**
   * コンストラクタ。
   */
  public CalendarActivity() {

  }

  /**
   * 画面クローズ.
   */
  @Override
  protected void onDialogClickWrap(DialogInterface dialog, int which) 
  throws BaseException {

    // Only the positive button closes the screen; any other button is handled by doing nothing.
    if ( !(which == DialogInterface.BUTTON_POSITIVE) ) {

      return;

    }

    finish();

  }

  /**
   * クリックイベント.
   * @param view View
   */
  @Override
  protected void onViewClickWrap(View view)
  throws BaseException {


    // The previous and next controls are the TextViews wired in init; any other clicked view id is
    // only logged.
    if            (view.getId() == R.id.btn_close) {

      finish();

    } else if (view.getId() == R.id.tv_cal_previous) {

      // Moves startCal back 28 days; setCalendar then clamps the shown start to today and hides
      // this control when the new start is on or before today.
      this.startCal.add(Calendar.WEEK_OF_YEAR, -4);
      setCalendar();

    } else if (view.getId() == R.id.tv_cal_next) {

      // Moves the start 28 days on with no upper limit; since the grid spans about eight weeks,
      // consecutive views overlap by about four weeks.
      this.startCal.add(Calendar.WEEK_OF_YEAR, 4);
      setCalendar();

    } else {

      Log.d(TAG, String.valueOf(view.getId()));

    }

  }

  /**
   * 画面初期化処理。
   * @param  savedInstanceState saved
   */
  @Override
  protected void init(Bundle savedInstanceState)
  throws BaseException {

    // The casts assume these ids exist with these view types in the layout; a missing id fails at
    // the setOnClickListener calls below.
    this.tvCalPrevious = (TextView ) findViewById(R.id.tv_cal_previous);
    this.tvCalNext     = (TextView ) findViewById(R.id.tv_cal_next);
    this.tvCalTitle    = (TextView ) findViewById(R.id.tv_cal_title);

    this.tvCalPrevious.setOnClickListener(this);
    this.tvCalNext.setOnClickListener(this);

    this.btnClose = (Button) findViewById(R.id.btn_close);
    this.btnClose.setOnClickListener(this);

    Intent intent = getIntent();
    this.targetCal = Calendar.getInstance();
    // The TIME_IN_MILLS extra must hold epoch milliseconds as a decimal string; a missing or
    // non-numeric extra makes Long.parseLong throw NumberFormatException. targetCal is only
    // compared by day, so its time of day does not matter.
    this.targetCal.setTimeInMillis(Long.parseLong(intent.getStringExtra(TIME_IN_MILLS)));

    // Drawing starts from today; after this, startCal moves only in 28-day steps away from today.
    this.startCal.setTimeInMillis(this.todayCal.getTimeInMillis());

    setCalendar();

  }

  /**
   * ログTAG取得.
   */
  @Override
  protected String getTag() {

    return TAG;

  }

  /**
   * メニュー利用不可
   */
  protected boolean isMenu() {

    return false;

  }

  /**
   * カレンダー設定。
   */
  private void setCalendar() throws BaseException {

    // Work on a copy so the clamping and Sunday alignment below never alter startCal, which keeps
    // counting in exact four-week steps.
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(this.startCal.getTimeInMillis());

    // カレンダー表エレメント
    TableLayout tl = (TableLayout) findViewById(R.id.tl_calendar);
    
    // 表行エレメント削除(Rowを))
    for (int i = tl.getChildCount() -1; i > 0; i--) {
    
      // Walks backward so removals don't shift indexes still to visit; index 0 is never removed,
      // so whatever the table holds first survives each redraw.
      if (tl.getChildAt(i) instanceof TableRow) {

        tl.removeViewAt(i);

      }

    }

    
    // 開始日が本日以前なら開始日を本日とする
    if (isPast(this.todayCal, calendar)) {

      // 過去へ行くを無効
      this.tvCalPrevious.setVisibility(TextView.INVISIBLE);

      // For a start on or before today, the grid begins in today's own weekday column rather than
      // on a Sunday.
      calendar.setTimeInMillis(this.todayCal.getTimeInMillis());

    } else {

      // A future start is moved to the Sunday of its week, as the Calendar counts weeks, so the
      // first row is full.
      this.tvCalPrevious.setVisibility(TextView.VISIBLE);

      // 日曜に設定
      calendar.set(Calendar.DAY_OF_WEEK, calendar.SUNDAY);

    }

    // 本日位置(DB_OF_WEEK - 1)
    int firstDayColumn = calendar.get(Calendar.DAY_OF_WEEK) - 1;

    // 本日
    boolean beforeFirstDay = true;

    // 終了日
    Calendar endCal = Calendar.getInstance();
    endCal.setTimeInMillis(calendar.getTimeInMillis());
    // 終了日セット(7週後の土曜)
    endCal.add(Calendar.WEEK_OF_YEAR, 7);
    // Example with Sunday-first weeks: from a Wednesday start, adding seven weeks and moving to
    // that week's Saturday yields eight rows. The first row holds Wednesday to Saturday and the
    // other seven are full weeks.
    endCal.set(Calendar.DAY_OF_WEEK, endCal.SATURDAY);


    // タイトル
    String title = SDF_TITLE.format(calendar.getTime());
    // The title reads from the first shown day to the last, both in M月d日 form, without the year.
    title += " ～ ";
    title += SDF_TITLE.format(endCal.getTime());
    this.tvCalTitle.setText(title);

    // 終了ＹＭＤ
    int endYmd = endCal.get(Calendar.YEAR) * 10000 + (endCal.get(Calendar.MONTH) + 1) * 100 + endCal.get(Calendar.DAY_OF_MONTH);

    // 表背景
    int rowBackground = this.DRAWABLES[0];

    // 月表示フラグ
    boolean showMonthLabel = true;

    // 表示ＹＭＤ
    int ymd = 0;

    // 日付色
    int fontColor = this.tvCalTitle.getCurrentTextColor();
    Typeface bold = Typeface.DEFAULT;

    Resources resources = getResources();

    // 終わりまで・・・
    while (true) {

      // Encodes year*10000 + (0-based month + 1)*100 + day, so integer order matches calendar
      // order. ymd is taken once per row from the row's first day, and the loop stops before a row
      // that would start after the end Saturday.
      ymd = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);

      // 終了なら
      if (ymd  > endYmd) {

        break;

      }

      // 行
      TableRow tr = new TableRow(this);
      tr.setGravity(Gravity.CENTER_HORIZONTAL);

      // 列
      for (int i = 0; i < 7; i ++) {

        // 文字色
        fontColor = this.tvCalTitle.getCurrentTextColor();
        // Each cell starts from the title's text color and regular weight; only the weekday rules
        // below change them.
        bold = Typeface.DEFAULT;

        // 行背景色（月が替わったら切り替え）
        if (!showMonthLabel) {
 
          // 1日の時行背景切り替え
          if (calendar.get(Calendar.DAY_OF_MONTH) == 1) {
   
            // On the 1st of a month, the background switches to the other of the two drawables.
            // showMonthLabel is then set so that this cell shows its month number.
            for(int r: this.DRAWABLES){
   
                if (r != rowBackground) {
                  rowBackground = r;
                  break;
                }
   
            }
 
            showMonthLabel = true;

          }

        }

        // 日曜日
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {

          // Sunday and Saturday get their own colors; a weekday cell matching today's weekday is
          // bold instead, so that column is bold in every row.
          fontColor = resources.getColor(R.color.colorSun);

        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {

          fontColor = resources.getColor(R.color.colorSat);

        } else if (calendar.get(Calendar.DAY_OF_WEEK) == this.todayCal.get(Calendar.DAY_OF_WEEK)) {

          bold = Typeface.DEFAULT_BOLD;

        }

        // 指定日付か
        boolean isTarget = this.targetCal.get(Calendar.YEAR) * 10000 + (this.targetCal.get(Calendar.MONTH) + 1) * 100 + this.targetCal.get(Calendar.DAY_OF_MONTH)
            == calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);

        // 月表示
        String month = null;
        // 日表示
        String day   = null;
        // TAG(DATE_MILS)
        String dateMls   = null;

        // 初日期
        if(beforeFirstDay) {

          // In the first row, cells before column `firstDayColumn` stay blank, with no tag and no
          // click listener. A Sunday start gives firstDayColumn = 0, so no cells are blank. If the
          // first shown day is today, its cell has no text and no listener, but it still gets a tag.
          if (firstDayColumn == i) {

            if (isSame(this.todayCal, calendar)) {

              // A clamped start always begins at today, so today's cell is never clickable and
              // never gets the selection background.
              month = null;
              day   = null;

            } else {

              // 表示月
              month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
              // 表示日
              day   = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

            }

            // TAG設定
            dateMls   = String.valueOf(calendar.getTimeInMillis());

            // 日付プラス１
            calendar.add(Calendar.DATE, 1);

            // From here on every column takes the next consecutive day; showMonthLabel is cleared
            // because this first cell already shows its month.
            beforeFirstDay = false;
            showMonthLabel  = false;
  
          }

        } else {

          // 範囲内
          if (ymd <= endYmd) {

            // 月表示あり
            if (showMonthLabel) {

              // 表示月
              month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
              // 月表示切替
              showMonthLabel = false;

            }

            // 表示日
            day   = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            // TAG設定
            dateMls   = String.valueOf(calendar.getTimeInMillis());

            // 日付プラス１
            calendar.add(Calendar.DATE, 1);

          }


        }


        // 要素ＬＬレイアウト定義
        LinearLayout llay = new LinearLayout(this);
        llay.setOrientation(LinearLayout.VERTICAL);
        // 指定ドローアブル設定
        if (isTarget && (Utils.isNotNull(day))) {

          // The selection background goes only on a cell that shows a day, so the target date is
          // marked only if it falls inside the shown range.
          llay.setBackgroundResource(R.drawable.def_calendar_shape_row_select);

        } else {

          // Otherwise the cell takes the current band background, which flips at each month's 1st.
          llay.setBackgroundResource(rowBackground);

        }
        // 最小サイズ
        llay.setMinimumHeight(110);

        // 日付要素(月)
        TextView tvMonth = new TextView(this);
        // setTextSize(float) is in scaled pixels, while the minimum height set above is in raw
        // pixels.
        tvMonth.setTextSize(12);
        // month is null except on the first shown day and on each month's 1st, so the month label
        // appears only where a month begins in the grid.
        tvMonth.setText(month);
        tvMonth.setTextColor(fontColor);
        llay.addView(tvMonth);

        // 日付要素(日)
        TextView tvDay = new TextView(this);
        tvDay.setTextSize(20);
        tvDay.setText(day);
        tvDay.setTextColor(fontColor);
        tvDay.setTypeface(bold);
        llay.addView(tvDay);

        // タッチ
        if (Utils.isNotNull(day)) {
 
          // 行クリック
          llay.setOnClickListener(new OnClickListenerForCalendar(this));

        }

        // TAG設定
        llay.setTag(dateMls);

        // 要素Rowへ追加
        tr.addView(llay);

      }

      // TableRowへ追加
      tl.addView(tr);

    }

  }

  /**
   * 比較２の日にちが比較１以前かどうかを判定。
   * @param curDate 比較１
   * @param checkDate 比較２
   * @return 以前 true/false
   */
  private boolean isPast(Calendar curDate, Calendar checkDate) {
 
    // Returns true when checkDate falls on or before curDate, ignoring time; equal days count as
    // past, which is why a start of exactly today takes the clamped branch.
    boolean isPast = false;

    int curDateInt   = curDate.get(Calendar.YEAR)   * 10000 + (curDate.get(Calendar.MONTH)   + 1) * 100 + curDate.get(Calendar.DAY_OF_MONTH);
    int checkDateInt = checkDate.get(Calendar.YEAR) * 10000 + (checkDate.get(Calendar.MONTH) + 1) * 100 + checkDate.get(Calendar.DAY_OF_MONTH);

    if (checkDateInt <= curDateInt) {

      isPast = true;

    }

    return isPast;

  }

  /**
   * ２つの日付が日にちが同じかどうかを判定。
   * @param date1 比較１
   * @param date2 比較２
   * @return 同じ true/false
   */
  private boolean isSame(Calendar date1, Calendar date2) {

    // 同日比較
    boolean result = false;

    // Compares only year, month and day, so two instants at different times on the same local day
    // are equal.
    int intDate1 = date1.get(Calendar.YEAR) * 10000 + (date1.get(Calendar.MONTH) + 1) * 100 + date1.get(Calendar.DAY_OF_MONTH);
    int intDate2 = date2.get(Calendar.YEAR) * 10000 + (date2.get(Calendar.MONTH) + 1) * 100 + date2.get(Calendar.DAY_OF_MONTH);

    if (intDate1 == intDate2) {

      result = true;

    }

    return result;

  }

}
