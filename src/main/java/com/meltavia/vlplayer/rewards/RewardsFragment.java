/*
 * Shows a reward-currency balance, a list of purchasable options and buttons to earn more
 * currency. onCreate builds a Handler that redraws the balance text from
 * RewardManager.currentBalance and can also toast an earned amount. onCreateView inflates the
 * layout and wires the buttons, and addOptions adds one row per Option. onClick then routes a tap
 * by view id or by the Option stored in the view's tag. onResume registers the fragment as
 * RewardManager's listener and requests a fresh balance. onEarnedCurrency only stores the amount,
 * which onResume shows later.
 */
package com.meltavia.vlplayer.rewards;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavia.iptv.player.internet.video.tv.R;

public class RewardsFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, RewardListener {
    public static final String KEY_GROUP = "key_group";

    protected String mGroup;
    TextView tvBalance;
    Handler balanceHandler;
    LinearLayout optionsLayout;
    /**
     * Holds the latest earned amount until onResume shows it, after which it is reset to zero.
     */
    int hasEarned = 0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonEarn) {
            RewardManager.showContent();
        } else if (id == R.id.buttonRewardedVideo) {
            RewardManager.showRewardedVideo(false);
        } else {
            // Option buttons carry their Option as a tag, set in addOptions; a tap on any other
            // untagged view does nothing.
            Object obj = v.getTag();
            if (obj instanceof Option) {
                Option opt = (Option) obj;
                int nopt = options.length;
                int i;
                // Scans from the last option to the first, comparing by identity, and returns on
                // the first match so at most one dialog opens.
                for (i = nopt - 1; i >= 0; i--) {
                    if (options[i] == opt) {
                        Log.d("IPTVPLAYER", "SELECTED OPTION:" + opt.price);
                        // Example: ONEWEEK costs 500, so a balance of 500 opens the buy
                        // confirmation and a balance of 499 opens the not-enough dialog with that
                        // price.
                        if (opt.price<=RewardManager.getLastKnownBalance()){
                            Bundle args = new Bundle();
                            args.putInt("price",opt.price);
                            args.putInt("days", opt.days);
                            args.putString("product",getResources().getString(opt.resTitle));
                            BuyConfirmationDialog buyDialog = new BuyConfirmationDialog();
                            buyDialog.setArguments(args);
                            buyDialog.show(getFragmentManager(), "IPTVPLAYER");
                        } else{
                            Bundle args = new Bundle();
                            args.putInt("price",opt.price);
                            NotEnoughCreditDialog notEnoughDialog = new NotEnoughCreditDialog();
                            notEnoughDialog.setArguments(args);
                            notEnoughDialog.show(getFragmentManager(), "IPTVPLAYER");
                        }
                        return;
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d("IPTVPLAYER", "" + event.getAction());

        // Gives press feedback: ACTION_DOWN dims the view to 25% opacity, MOVE keeps it dim, and
        // any other action such as UP or CANCEL restores full opacity.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.25f);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                v.setAlpha(1.0f);
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }

    @Override
    public void onEarnedCurrency(String currencyName, int amount) {
        // Overwrites rather than adds, so of two earn events before a resume only the second
        // amount is shown.
        hasEarned = amount;
    }

    @Override
    public void onBalanceChanged() {
        if (balanceHandler != null) {
            // A message with what 0 only refreshes the balance text and shows no toast.
            balanceHandler.sendEmptyMessage(0);
        }
    }


    /**
     * Each constant holds an id, string resource ids for its title and description, a price in
     * currency and a number of days.
     */
    private enum Option {
        ONEDAY(200, R.string.ads_oneday_title, R.string.ads_oneday_description, 100, 1),
        ONEWEEK(201, R.string.ads_oneweek_title, R.string.ads_oneweek_description, 500, 7),
        FOREVER(202, R.string.ads_forever_title, R.string.ads_forever_description, 5000, 10000);

        Option(int id, int title, int description, int price, int days) {
            this.id = id;
            this.resTitle = title;
            this.resDescription = description;
            this.price = price;
            this.days = days;
        }

        int id;
        int resTitle;
        int resDescription;
        int price;
        int days;
    }


    /**
     * This order sets the order in which addOptions adds the rows.
     */
    Option[] options = new Option[]{
            Option.ONEDAY,
            Option.ONEWEEK,
            Option.FOREVER
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String stBalance = getResources().getString(R.string.vlcoin_balance);
        final String stJustEarned = getResources().getString(R.string.vlcoin_justearned);
        // Messages must not arrive before onCreateView sets tvBalance. The "*" in each string is
        // replaced by the number.
        balanceHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                tvBalance.setText(stBalance.replace("*", "" + RewardManager.currentBalance));
                // A message with what 1 also toasts the amount carried in arg1.
                if (msg.what == 1) {
                    Toast.makeText(getActivity(), stJustEarned.replace("*", "" + msg.arg1), Toast.LENGTH_LONG).show();
                }
            }
        };
        if (savedInstanceState != null) {
            setGroup(savedInstanceState.getString(KEY_GROUP));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bs_removeadsstore, container, false);
        String stBalance = getResources().getString(R.string.vlcoin_balance);
        tvBalance = ((TextView) v.findViewById(R.id.yourBalance));
        tvBalance.setText(stBalance.replace("*", "" + RewardManager.currentBalance));
        View b = v.findViewById(R.id.buttonRewardedVideo);
        // The rewarded-video button is wired only when a video is available; otherwise it is GONE
        // and takes no space.
        if (RewardManager.isRewardedVideoAvailable()) {
            b.setVisibility(View.VISIBLE);
            b.setOnClickListener(this);
            b.setOnTouchListener(this);
        } else {
            b.setVisibility(View.GONE);
        }
        // Must be assigned before addOptions, which appends each row to this layout.
        optionsLayout = (LinearLayout) v.findViewById(R.id.options);
        addOptions();
        b = v.findViewById(R.id.buttonEarn);
        b.setOnClickListener(this);
        b.setOnTouchListener(this);
        return v;
    }

    private void addOptions() {
        int nOptions = options.length;
        for (int i = 0; i < nOptions; i++) {
            // Inflated with no parent because addView attaches the row below. Listeners go on the
            // inner option button, not on the whole row.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.bs_store_option, null);
            Resources res = getResources();
            ((TextView) v.findViewById(R.id.optionTitle)).setText(res.getString(options[i].resTitle));
            ((TextView) v.findViewById(R.id.optionDescription)).setText(res.getString(options[i].resDescription));
            ((TextView) v.findViewById(R.id.optionPrice)).setText("" + options[i].price);
            View view = v.findViewById(R.id.optionButton);
            view.setTag(options[i]);
            view.setOnTouchListener(this);
            view.setOnClickListener(this);
            optionsLayout.addView(v);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume, so balance callbacks reach this instance's handler.
        RewardManager.setRewardListener(this);
        if (hasEarned > 0) {
            if (balanceHandler != null) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = hasEarned;
                // dispatchMessage runs handleMessage at once on this thread, so the text and toast
                // update before the balance request. The reset makes the toast show only once.
                balanceHandler.dispatchMessage(msg);
                RewardManager.requestBalance();
                hasEarned = 0;
            }

        } else {
            // When nothing was earned, only a fresh balance is requested.
            RewardManager.requestBalance();
        }
    }

    protected String getTitle() {
        // Uses the string resource as the title when no group is set.
        return mGroup == null ?
                getString(R.string.remove_ads_fragment_title) : mGroup;
    }

    public void setGroup(String prefix) {
        mGroup = prefix;
    }


}
