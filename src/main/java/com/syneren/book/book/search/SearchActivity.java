/*
 * Runs the search screen. Typed text is debounced and decides which fragment fills the result
 * container: a history page first, a suggestion page while typing, and a result page once a search
 * is submitted. Search words are added to an in-memory history list that starts from the saved
 * search_history JSON and is written back when the activity finishes. searchEmitter links the text
 * watcher to the debounced stream, and fragmentManager, set in initData, is shared by the
 * listeners and by search.
 */
package com.syneren.book.book.search;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.syneren.android.util.GsonUtil;
import com.syneren.book.util.AppConfig;
import com.syneren.book.util.DimenUtils;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.BaseFragment;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.user.tag.UserTagManager;
import com.syneren.book.widget.swipeback.SwipeBackActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.hzread.book.R;

public class SearchActivity extends SwipeBackActivity {
	/**
	 * Set when bindSearchInput subscribes and replaced each time that method runs again; the text
	 * watcher pushes every trimmed change into it.
	 */
	private ObservableEmitter<String> searchEmitter;
	private FragmentManager fragmentManager;
	/**
	 * Replaced from the saved JSON in initData and written back in finish.
	 */
	private HistoryWordBean historyWords = new HistoryWordBean();
	/**
	 * Kept so that search can dispose of the current debounced stream and start a fresh one.
	 */
	private Disposable searchDisposable;

	@BindView(R.id.btn_back)
	ImageView mBtnBack;
	@BindView(R.id.btn_search)
	TextView mBtnSearch;
	@BindView(R.id.search_input)
	EditText mSearchInput;
	@BindView(R.id.iv_clear)
	ImageView mIvClear;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search;
	}

	/**
	 * Opens the screen with an explicit intent that carries no extras.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, SearchActivity.class));
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		AdapterRegistry.getInstance().register(SuggestItem.class, R.layout.item_search_suggest, SuggestViewHolder.class);
		bindListeners();
		// The text watcher set in bindListeners sends to searchEmitter, which is assigned only
		// once bindSearchInput subscribes. Both run here, before the user can type.
		bindSearchInput();
		mSearchInput.requestFocus();
		showKeyboard();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.trackPage("search");
		UserTagManager.getInstance().recordUserBehavior("online_search");
	}

	@Override
	public void initData() {
		// With no saved string, historyWords keeps its empty default; the raw string, empty or
		// not, is still handed to the history page.
		String historyStr = AppConfig.getString("search_history");
		if (!TextUtils.isEmpty(historyStr)) {
			historyWords = GsonUtil.fromJson(historyStr, HistoryWordBean.class);
		}
		Bundle bundle = new Bundle();
		bundle.putString("history", historyStr);
		BaseFragment fragment = BaseFragment.newInstance(bundle, HistoryFragment.class);//展示历史搜索界面
		fragmentManager = getSupportFragmentManager();
		// The history page is added only when the manager holds no fragments, so fragments it has
		// already restored, as after recreation, are not doubled.
		if (fragmentManager.getFragments().isEmpty()) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.search_result_container, fragment, "history");	//加入历史搜索界面
			transaction.commit();
		}
	}

	private void bindSearchInput() {
		//防抖逻辑，500ms内连续的搜索输入，只触发最后一次
		searchDisposable = Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(ObservableEmitter<String> emitter) throws Exception {
				searchEmitter = emitter;
			}
		}).debounce(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
				new Consumer<String>() {
					@Override
					public void accept(String s) throws Exception {
						showSearchResult(s);
					}
				}
		);
		addDisposable(searchDisposable);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void bindListeners() {
		//点击返回键的响应
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();
			}
		});
		//点击清除搜索词条
		mIvClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText also fires the text watcher, so an empty word reaches showSearchResult
				// after the debounce.
				mSearchInput.setText("");
				fragmentManager.popBackStack();
				showKeyboard();
			}
		});
		//点击搜索键触发search
		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchWord = mSearchInput.getText().toString().trim();
				//输入为空时搜索提示词
				String keyword = TextUtils.isEmpty(searchWord) ? mSearchInput.getHint().toString().trim() : searchWord;
				// With an empty box and a hint of, say, novel, the hint text is what gets
				// searched.
				search("search_click_form_btn", keyword);
			}
		});
		mSearchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String search = s.toString().trim();
				mIvClear.setVisibility(TextUtils.isEmpty(search) ? View.GONE : View.VISIBLE);
				searchEmitter.onNext(search);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mSearchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				//键盘上的回车键是不是按下了
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					// This text is not trimmed here; search trims it and does nothing if no text
					// is left. Returning true marks the Enter key-down as handled.
					String searchWord = mSearchInput.getText().toString();
					search("search_click_form_soft_key_board", searchWord);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * An empty word pops the top back-stack entry, which returns from suggestions to the page
	 * beneath.
	 */
	private void showSearchResult(String searchWord) {
		//如果searchWord不为空
		if (!TextUtils.isEmpty(searchWord)) {
			//搜索按钮变为可点击
			setSearchEnabled(true);
			//输入框监听改变之后，展示suggest结果而不是history记录
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.search_result_container);
			// A ResultFragment on top is left alone, and with no fragment in the container nothing
			// happens. Any other fragment, such as the history page, gets a suggestion page added
			// over it with its own back-stack entry.
			if (fragment != null) {
				if (fragment instanceof SuggestFragment) {
					//只更新用户输入的不同结果
					((SuggestFragment) fragment).updateKeyword(searchWord);
				} else if (!(fragment instanceof ResultFragment)) {
					Bundle bundle = new Bundle();
					bundle.putString("key_word", searchWord);
					BaseFragment suggestFragment = BaseFragment.newInstance(bundle, SuggestFragment.class);
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.add(R.id.search_result_container, suggestFragment, "suggest");
					transaction.addToBackStack(null);
					transaction.commit();
				}
			}
		} else {
			//数据为空
			fragmentManager.popBackStack();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After super.onBackPressed has handled the press, a suggestion page that is still found
		// is popped at once and the input is reset for new typing.
		if (fragmentManager.findFragmentByTag("suggest") != null) {
			fragmentManager.popBackStackImmediate();
			mSearchInput.setText("");
			mIvClear.setVisibility(View.GONE);
			mSearchInput.requestFocus();
			showKeyboard();
		}
		// A non-empty hint keeps the search button usable even when the box is empty, since the
		// button then searches the hint.
		if (!TextUtils.isEmpty(mSearchInput.getHint().toString())) {
			mBtnSearch.setClickable(true);
			mBtnSearch.setTextColor(DimenUtils.getColor(R.color.theme_color));
		}
	}

	public void search(String source, String searchWord) {
		searchWord = searchWord.trim();		//trim()去除字符串前后空白字符(空格,\t,\n等)，不含中间空格
		// A word with spaces around it, such as " book ", is searched as book; a word of only
		// spaces returns here with no change to the input, the history or the fragments.
		if (TextUtils.isEmpty(searchWord)) {
			return;
		}
		mSearchInput.setText(searchWord);
		mSearchInput.setSelection(searchWord.length());
		saveKeyword(searchWord);	//根据点击的搜索内容存入historywords
		setSearchEnabled(true); //搜索按钮显示为可点击
		Map<String, String> map = new HashMap<>();
		map.put("source", source);	//source变量字符串为传入的常量值
		Analytics.trackEvent("search_click_source", "search", map);
		// setText above has just pushed this word into the debounced stream; disposing here drops
		// it before its 500 ms debounce ends, so showSearchResult does not run for it.
		if (searchDisposable != null && !searchDisposable.isDisposed()) {
			searchDisposable.dispose();
			// Called again after the setText above, and it assigns a new searchEmitter for later
			// typing.
			bindSearchInput();
		}
		Bundle	bundle = new Bundle();
		bundle.putString("key_word", searchWord);
		bundle.putString("source", source);

		// Any earlier result page is removed and the back stack popped before the new one is
		// added, so repeated searches replace the result page instead of stacking another.
		Fragment fragment = fragmentManager.findFragmentByTag("search");
		if (fragment != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.remove(fragment);
			transaction.commit();
			fragmentManager.popBackStack();
		}
		BaseFragment searchFragment = BaseFragment.newInstance(bundle,ResultFragment.class);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.search_result_container, searchFragment, "search");
		transaction.addToBackStack(null);
		transaction.commit();
		//收起键盘
		hideKeyboard();
	}

	public void setSearchHint( String searchWord ) {
		mSearchInput.setHint(searchWord);
		mBtnSearch.setClickable( true );
		mBtnSearch.setTextColor( getResources().getColor( R.color.theme_color ) );
	}

	//keyWord对应已经搜索过的，不添加进入search_history中
	private void saveKeyword( String keyWord ) {
		// Duplicates are skipped, so repeating a search leaves the order unchanged; a new word
		// goes to the end, and the history page, if present, receives the whole list as JSON.
		if (!historyWords.keywords.contains( keyWord )) {
			historyWords.keywords.add( keyWord );
			Fragment fragment = fragmentManager.findFragmentByTag( "history" );
			if (fragment != null) {
				String words = GsonUtil.toJson( historyWords );
				((HistoryFragment) fragment).updateHistory( words );
			}
		}
	}

	public void removeKeyword( String keyword ) {
		// Removes the first equal word from the in-memory list only; the change is saved with the
		// rest of the list in finish.
		historyWords.keywords.remove( keyword );
	}

	//键盘浮现
	private void showKeyboard() {
		InputMethodManager im = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
		// Needs a focused view; initView requests focus on the input before it calls this.
		View view = getCurrentFocus();
		if (im != null && view != null) {
			im.showSoftInput( view, InputMethodManager.SHOW_IMPLICIT );
		}
	}

	//开启输入框的搜索键
	private void setSearchEnabled( boolean enable ) {
		mBtnSearch.setClickable( enable );
		mBtnSearch.setTextColor( getResources().getColor( enable ? R.color.theme_color : R.color.text_color_black_20 ) );
		mIvClear.setClickable( enable );
		mIvClear.setVisibility( enable ? View.VISIBLE : View.GONE );
	}

	public void hideKeyboard() {
		InputMethodManager im = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
		View view = getCurrentFocus();
		if (im != null && view != null) {
			im.hideSoftInputFromWindow( view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The history is written only here, under the same search_history key that initData reads.
		AppConfig.putString("search_history", GsonUtil.toJson( historyWords ) );
	}
}
