/*
 * A history screen over the static RECORDS list that pages by PAGE_SIZE, logs each page request so
 * tests can check which pages were asked for, and records the record a tap opens in opened. Every
 * record offers a map detail.
 */
package com.jalleto.android.app.land.base.task;

import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.app.land.base.databinding.ViewBaseTaskListTabItemBinding;
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** A history screen over a fixed record list, newest first, served in pages of three as a module's server would. */
public class TestHisActivity extends BaseTaskHisActivity<TestHisActivity.Record, ViewBaseTaskListTabItemBinding> {

    /** one history record */
    public static class Record extends TaskHisInfo {
        final Date time;
        final String text;

        Record(Date time, String text) {
            this.time = time;
            this.text = text;
        }

        @Override
        public Date getRecordTime() {
            return time;
        }

        @Override
        public boolean isShowMapDetail() {
            return true;
        }
    }

    static final int PAGE_SIZE = 3;
    /**
     * Static, so it is shared by every instance; tests fill it before the screen queries.
     */
    static final List<Record> RECORDS = new ArrayList<>();
    /** "page x count" of each query */
    final List<String> queries = new ArrayList<>();
    Record opened;

    @Override
    public List<Record> queryHisListSubThread(UserInfo user, int page, int pageCount) {
        queries.add(page + "x" + pageCount);
        // page is 1-based and both bounds are clamped to the list size, so a page past the end
        // gives an empty list. With 7 records, page 3 with count 1 gives from 6 to 7, one record;
        // page 2 with count 2 gives from 3 to 7 rather than 9.
        int from = Math.min((page - 1) * PAGE_SIZE, RECORDS.size());
        int to = Math.min(from + PAGE_SIZE * pageCount, RECORDS.size());
        // Copied, so callers never hold the subList view onto RECORDS.
        return new ArrayList<>(RECORDS.subList(from, to));
    }

    @Override
    public void gotoHistoryDetail(Record info) {
        opened = info;
    }

    @Override
    public void downloadFile(MultimediaAnnexInfo info, Function1<? super File, Unit> callback) {
    }

    @Override
    public ViewBaseTaskListTabItemBinding getCustomDataBinding(Record info) {
        ViewBaseTaskListTabItemBinding binding = ViewBaseTaskListTabItemBinding.inflate(getLayoutInflater());
        binding.tvShow.setText(info.text);
        return binding;
    }
}
