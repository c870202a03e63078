/*
 * Engine test tool whose behaviour is spelled out in each item string, so engine tests can check
 * priority order, retries and abort. batchDataStriping turns each item of Param into one striping
 * result, with the whole item string carried as the input DataParam. execute splits that input's
 * name again, records the call and fails or waits as the fields say. RUNS and ORDER are static and
 * shared by every instance, so they keep counts from earlier tasks until a test clears them.
 */
package com.garralin.dgt.api;

import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/** Engine test tool: item "name:priority:retries:failures[:wait]" fails its first runs; ":wait" runs until aborted. */
public class TaskEngineTestTool extends ToolBase {
    /**
     * Execution count per item name, kept across retries; this is what makes the failures field
     * work.
     */
    static final Map<String, AtomicInteger> RUNS = new ConcurrentHashMap<>();
    /**
     * Item names in the order execute was entered, so a test can compare the run order with the
     * priorities.
     */
    static final List<String> ORDER = new CopyOnWriteArrayList<>();

    public static class Param implements IToolParam {
        private List<String> items;

        public List<String> getItems() {
            return items;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }
    }

    @Override
    public void batchDataStriping(DataParam in, DataParam out, IToolParam toolParam, Consumer<DataStripingResult> callback) {
        for (String item : ((Param) toolParam).getItems()) {
            // s[0] is the name, s[1] the priority and s[2] the retry count; a short item throws
            // ArrayIndexOutOfBoundsException and a non-numeric field throws NumberFormatException.
            String[] s = item.split(":");
            DataStripingResult result = new DataStripingResult();
            result.setName(s[0]);
            result.setInputData(new DataParam(null, null, item));
            result.setOutputData(new DataParam());
            result.setToolExecuteParam(toolParam);
            result.setPriority(Integer.parseInt(s[1]));
            result.setFailRetryNumber(Integer.parseInt(s[2]));
            callback.accept(result);
        }
    }

    @Override
    public ExecuteParam buildExecuteParam(DataParam in, DataParam out, IToolParam toolParam) {
        return null;
    }

    @Override
    public ExecuteResult execute(DataParam in, DataParam out, IToolParam toolParam) {
        String[] s = in.getName().split(":");
        ORDER.add(s[0]);
        // computeIfAbsent plus incrementAndGet keeps the count atomic under parallel runs; the
        // first run of a name gets 1.
        int run = RUNS.computeIfAbsent(s[0], k -> new AtomicInteger()).incrementAndGet();
        // Waits only when a fifth field exists, and its value is never read; it polls every 100
        // ms, at most 300 times (about 30 s), and stops early on abort or interrupt.
        for (int i = 0; s.length > 4 && !isAborted() && i < 300; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        // Fails while the run number is within the failures field, or after an abort; for
        // "a:1:2:1", run 1 fails and run 2 succeeds.
        return run <= Integer.parseInt(s[3]) || isAborted() ? new ExecuteResult("fail " + s[0]) : new ExecuteResult();
    }
}
