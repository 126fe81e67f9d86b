/*
 * Walks the user through picking a device type, then a brand, then a code. Each step is a separate
 * instance of this same activity, started with the earlier choices as intent extras. initLayout
 * reads the incoming "mode" extra to decide which list to fill, and the list adapter and click
 * handlers all switch on mMode. Back finishes the instance to return to the previous step. On the
 * code step, Next sends a code search start command for the chosen code and asks whether the
 * device responded; Yes opens CodeSearchResultActivity with every choice made so far.
 */
package com.altatix.remocon.codesearch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altatix.protocol.P;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.RoomActivity;
import com.altatix.remocon.common.DBManager;
import com.altatix.remocon.common.DeviceType;
import com.altatix.remocon.common.Preference;
import com.altatix.remocon.common.Utils;
import com.altatix.remocon.controller.DeviceController;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;

import quavora.util.toastlogger.T;

public class CodeSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Brand names for the chosen device type, one per table row in query order; a position here is
     * passed on as brand_index and later used as a row number by getCodeList.
     */
    private String[] mBrandList;
    /**
     * Codes for the chosen brand, filled only on the code step; entries are both shown as rows and
     * parsed by sendCodeSearch.
     */
    private String[] mCodeList;
    /**
     * Static so the brand and code steps, which are new instances, can resolve device_index
     * against the list filled by the device step. A later step fills it the same way when a new
     * process (the system ended the app while it was in the background) left it null.
     */
    private static ArrayList<DeviceType> mDeviceList = null;

    private ListView mListView;
    private ListAdapter mListAdapter;

    /**
     * Null on the device step, "brand" on the brand step and "model" on the code step. The
     * incoming "mode" extra names the step just finished, so "device" leads to "brand" and "brand"
     * leads to "model"; the adapter and handlers treat any non-null value other than "brand" as
     * the code step.
     */
    private String mMode;
    private String mDeviceName;
    private String mBrandName;
    /**
     * Each index stays -1 until a row is tapped on its own step, and the Next handler does nothing
     * while the current step's index is negative.
     */
    private int mDeviceIndex = -1;
    private int mBrandIndex = -1;
    private int mCodeIndex = -1;

    /**
     * Row to highlight; each step is its own instance, so a new step starts with no row
     * highlighted.
     */
    private int mPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_code_search);

        initLayout();
    }

    private void initLayout() {
        TextView title = (TextView) findViewById(R.id.txt_main_title);
        title.setText(getString(R.string.code_search));

        TextView explain = (TextView) findViewById(R.id.txt_sub_title);

        findViewById(R.id.btn_left).setOnClickListener(mOnClick);
        findViewById(R.id.btn_back).setOnClickListener(mOnClick);
        findViewById(R.id.btn_next).setOnClickListener(mOnClick);

        Bundle extras = getIntent().getExtras();
        // A later step: the extras carry the indexes and names picked on earlier steps, and the
        // list for this step is loaded from the database using them.
        if (this.getIntent().hasExtra("mode")) {
            if (mDeviceList == null)
                mDeviceList = mConfig.getIrDeviceTypeList(getRoomType());

            if (extras.getString("mode").equals("device")) {
                mMode = "brand";

                explain.setText(getString(R.string.choose_brand_title));

                mDeviceIndex = extras.getInt("device_index");
                mDeviceName = extras.getString("device_name");

                mBrandList = getBrandNameList(mDeviceIndex);

            } else if (extras.getString("mode").equals("brand")) {
                mMode = "model";

                explain.setText(getString(R.string.choose_model_title));

                mDeviceIndex = extras.getInt("device_index");
                mDeviceName = extras.getString("device_name");

                mBrandIndex = extras.getInt("brand_index");
                mBrandName = extras.getString("brand_name");

                // Takes the code column of the brand_index-th row of the same table, so the brand
                // and code queries must return rows in the same order.
                mCodeList = getCodeList(mDeviceIndex, mBrandIndex);
            }

        } else {
            explain.setText(getString(R.string.choose_device_title));
            // The first step has no earlier step to go back to, so Back and its paired Next are
            // hidden, and a single Next button gets the same click handler.
            findViewById(R.id.btn_back).setVisibility(View.GONE);
            findViewById(R.id.btn_next).setVisibility(View.GONE);
            findViewById(R.id.btn_next_only).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_next_only).setOnClickListener(mOnClick);

            // The device step always reloads the list, replacing any left from an earlier run, so
            // the steps after it resolve device_index against the list shown here.
            mDeviceList = mConfig.getIrDeviceTypeList(getRoomType());
        }

        mListAdapter = new ListAdapter(R.layout.item_setup_list);
        mListView = (ListView) findViewById(R.id.list);

        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mListAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after a later step or the result
        // screen is closed, as well as on destroy below.
        sendEndLearn();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        sendEndLearn();
        super.onDestroy();
    }

    /**
     * Looks up the device type for the device-step row and sends a code search start command for
     * the code at codeIndex in mCodeList. The code goes big-endian into the first two dc bytes,
     * command[0] combines the code search base with the flag for the device type, and command[1]
     * selects the start action.
     */
    private void sendCodeSearch(int deviceIndex, int codeIndex) {
        DeviceType deviceType = mDeviceList.get(deviceIndex);

        byte room = DeviceController.toRoom(getRoomType());
        byte device = P.EAR_DEVICE_PMODE;
        byte[] dc = DeviceController.getDCByteArray();
        byte[] command = DeviceController.getCommandByteArray();
        // Entries are decimal digits, trimmed of spaces and tabs. The cast keeps the low 16 bits.
        short code = (short) Integer.parseInt(mCodeList[codeIndex].trim());

        // High byte first: code 1234 is 0x04D2, so dc[0] is 0x04 and dc[1] is 0xD2.
        dc[0] = (byte) ((code >> 8) & 0xFF);
        dc[1] = (byte) (code & 0xFF);

        // Index
        command[0] = P.EAR_CODE_PMODE_CODESEARCH_BASE;
        // At most one of these checks matches, since deviceType holds one value; a type with none
        // of these flags keeps the bare base value.
        if (deviceType == DeviceType.DEVICE_TV) {
            command[0] |= P.EAR_CODE_PMODE_TV;
        }
        if (deviceType == DeviceType.DEVICE_DVD) {
            command[0] |= P.EAR_CODE_PMODE_DVD;
        }
        if (deviceType == DeviceType.DEVICE_STB) {
            command[0] |= P.EAR_CODE_PMODE_STB;
        }
        if (deviceType == DeviceType.DEVICE_AUDIO) {
            command[0] |= P.EAR_CODE_PMODE_AUDIO;
        }

        if (deviceType == DeviceType.DEVICE_AIRCON) {
            command[0] |= P.EAR_CODE_PMODE_AIRCON;

            Preference config = Preference.getInstance(getApplicationContext());

            if (config.getAirconZigbeeMode(getRoomType())) {
                // The cast binds to 0x1 before the shift, so this ORs 0x40 into room, setting bit
                // 6 when getAirconZigbeeMode is true for the room type.
                room |= (byte) 0x1 << 6;
            }
        }

        command[1] = P.EAR_PMODE_CODE_SEARCH_START;

        // Nothing is sent while room is still 0.
        if (room != 0) {
            T.d("[sendCodeSearch] Code: " + code);
            DeviceController.sendcommand(room, device, dc, command, null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the tapped position as the index for whichever step is showing; on the device and
        // brand steps the name is kept too, so it can be passed on as an extra.
        if (mMode == null) {
            mDeviceIndex = position;
            mDeviceName = getString(mDeviceList.get(position).getStringId());
        } else if (mMode.equals("brand")) {
            mBrandIndex = position;
            mBrandName = mBrandList[position];
        } else {
            mCodeIndex = position;
        }

        mPosition = position;

        // Redraws the rows so getView moves the highlight to mPosition.
        mListAdapter.notifyDataSetChanged();
    }

    private View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_left:
                    Utils.callActivityType2(CodeSearchActivity.this, RoomActivity.class);
                    break;
                case R.id.btn_back:
                    // Finishing returns to the previous step's instance beneath this one in the
                    // back stack.
                    finish();
                    break;
                case R.id.btn_next:
                case R.id.btn_next_only:
                    // Next moves on only once the current step has a selection; with none, the tap
                    // is ignored.
                    if (mMode == null) {
                        if (mDeviceIndex >= 0) {
                            Intent i = new Intent(CodeSearchActivity.this, CodeSearchActivity.class);
                            i.putExtra("mode", "device");
                            i.putExtra("device_index", mDeviceIndex);
                            i.putExtra("device_name", mDeviceName);
                            startActivity(i);
                        }

                    } else if (mMode.equals("brand")) {
                        if (mBrandIndex >= 0) {
                            Intent i = new Intent(CodeSearchActivity.this, CodeSearchActivity.class);
                            i.putExtra("mode", "brand");
                            i.putExtra("device_index", mDeviceIndex);
                            i.putExtra("device_name", mDeviceName);
                            i.putExtra("brand_index", mBrandIndex);
                            i.putExtra("brand_name", mBrandName);
                            startActivity(i);
                        }
                    } else {

                        // On the code step, Next sends the chosen code and asks for the outcome;
                        // after No, another code can be picked and sent the same way.
                        if (mCodeIndex >= 0) {
                            sendCodeSearch(mDeviceIndex, mCodeIndex);
                            showDialogYesNo();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void showDialogYesNo() {

        // Not cancelable, so the dialog closes only through Yes or No.
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(CodeSearchActivity.this);
        alt_bld.setTitle(getString(R.string.Report))
                .setMessage(getString(R.string.Did_the_normal_operation))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(CodeSearchActivity.this, CodeSearchResultActivity.class);
                                // The device type is sent as its toString value, which the result
                                // screen turns back into a DeviceType.
                                intent.putExtra("device_type", mDeviceList.get(mDeviceIndex).toString());
                                intent.putExtra("device_index", mDeviceIndex);
                                intent.putExtra("device_name", mDeviceName);
                                intent.putExtra("brand_index", mBrandIndex);
                                intent.putExtra("brand_name", mBrandName);
                                intent.putExtra("code_index", mCodeIndex);
                                intent.putExtra("code_name", mCodeList[mCodeIndex]);
                                startActivity(intent);
                            }
                        }
                )
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * Holds a row's cell layout and text view in the row's tag, so recycled rows skip
     * findViewById.
     */
    private final class ViewHolder {
        LinearLayout layout_cell;
        TextView text_view;
    }

    private class ListAdapter extends BaseAdapter {
        int mLayout;

        public ListAdapter(int layoutResId) {
            mLayout = layoutResId;
        }

        @Override
        public int getCount() {
            // The row count follows the current step, and the code step falls through to mCodeList.
            return mMode == null ? mDeviceList.size()
                    : mMode.equals("brand") ? mBrandList.length : mCodeList.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A null convertView means there is no row to reuse, so one is inflated and its holder
            // is stored as the tag; otherwise the stored holder is reused.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(CodeSearchActivity.this);
                convertView = inflater.inflate(mLayout, null);

                holder = new ViewHolder();
                holder.layout_cell = (LinearLayout) convertView.findViewById(R.id.cell);
                holder.text_view = (TextView) convertView.findViewById(R.id.txt_cell);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Every row is restyled on each call, because a recycled view may still carry the
            // highlight from another position.
            if (mPosition > -1 && mPosition == position) {
                holder.layout_cell.setBackgroundResource(R.drawable.bg_setup_list_cell_s);
                holder.text_view.setTextColor(Color.BLACK);
            } else {
                holder.layout_cell.setBackgroundResource(R.drawable.cell_list_gray_select);
                holder.text_view.setTextColor(Color.WHITE);
            }

            if (mMode == null) {
                holder.text_view.setText(getString(mDeviceList.get(position).getStringId()));

            } else if (mMode.equals("brand")) {
                holder.text_view.setText(mBrandList[position]);
            } else {
                holder.text_view.setText(mCodeList[position]);
            }
            return convertView;
        }
    }

    /**
     * Selects the model column from the table matching the device type at device_index and returns
     * the first column of each row, in the order the database returns them.
     */
    public String[] getBrandNameList(int device_index) {
        String query = "";

        DeviceType deviceType = mDeviceList.get(device_index);

        if (deviceType == DeviceType.DEVICE_TV) {
            query = "SELECT model FROM TV;";
        }

        if (deviceType == DeviceType.DEVICE_DVD) {
            query = "SELECT model FROM DVD;";
        }

        if (deviceType == DeviceType.DEVICE_STB) {
            query = "SELECT model FROM STB;";
        }

        if (deviceType == DeviceType.DEVICE_AUDIO) {
            query = "SELECT model FROM AUDIO;";
        }

        if (deviceType == DeviceType.DEVICE_AIRCON) {
            query = "SELECT model FROM AIRCON;";
        }

        ArrayList<ArrayList<String>> result = DBManager.getInstance(mActivity).selectRecordsFromDBList(query, null);

        ArrayList<String> brandArray = new ArrayList<String>();

        for (int i = 0; i < result.size(); i++) {
            brandArray.add(result.get(i).get(0));
        }

        return brandArray.toArray(new String[0]);
    }

    /**
     * Runs the code column query on the same table as getBrandNameList. The single stored string
     * in row brand_index is turned into the brand's array of codes by Utils.convertStringToArray.
     */
    public String[] getCodeList(int device_index, int brand_index) {
        String query = "";

        DeviceType deviceType = mDeviceList.get(device_index);

        if (deviceType == DeviceType.DEVICE_TV) {
            query = "SELECT code FROM TV;";
        }

        if (deviceType == DeviceType.DEVICE_DVD) {
            query = "SELECT code FROM DVD;";
        }

        if (deviceType == DeviceType.DEVICE_STB) {
            query = "SELECT code FROM STB;";
        }

        if (deviceType == DeviceType.DEVICE_AUDIO) {
            query = "SELECT code FROM AUDIO;";
        }

        if (deviceType == DeviceType.DEVICE_AIRCON) {
            query = "SELECT code FROM AIRCON;";
        }

        ArrayList<ArrayList<String>> stringList = DBManager.getInstance(mActivity).selectRecordsFromDBList(query, null);

        // Only the first column of the chosen row is used; brand_index must be below the row
        // count, or get throws IndexOutOfBoundsException.
        return Utils.convertStringToArray(stringList.get(brand_index).get(0));

    }

}
