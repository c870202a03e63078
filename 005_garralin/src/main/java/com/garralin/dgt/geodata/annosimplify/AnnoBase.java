/*
 * Runs annotation simplification level by level over a tile grid. execute stores the parameters in
 * the static annoParas field, calls the subclass's pretreatment, and then walks the levels. For
 * each level it builds the tile scroll, resets the shared counters and submits one asynchronous
 * task per tile extent to a new thread pool. All task results are folded into one future with the
 * supplier's combine function, and endExecute blocks on that future and passes a non-null result
 * to executeEndValue. A failing task calls abort on the static annoSimplifyTool, and the loops
 * check isAborted after each submission and each level step so they can stop early.
 */
package com.garralin.dgt.geodata.annosimplify;

import com.garralin.imgexport.model.tile.grid.extent.GridExtent;
import com.garralin.dgt.geodata.annosimplify.supplier.ISupplier;
import com.garralin.dgt.geodata.annosimplify.vectortile.tilecutter.scroll.Scroll;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AnnoBase<T> {

    protected final AnnoLog logger = new AnnoLog(getClass());

    /**
     * Static, so every instance and every worker thread sees the same object; execute overwrites
     * it, and the scroll and atomic counters inside it are reset for each level.
     */
    public static AnnoParas annoParas;
    /**
     * Static and dereferenced without a check in the level loop and in every error handler, so it
     * must be assigned before execute runs; its abort flag is the only stop signal the loops read.
     */
    public static AnnoSimplifyTool annoSimplifyTool;
    protected String operType;

    protected AnnoType at;

    /**
     * Provides the three functions used per level: the per-extent task body, the logging consumer
     * and the function that merges two results of type T.
     */
    protected ISupplier<T> supplier;

    /**
     * The order is fixed: the static field is set first so that pretreatment and all level code
     * read the same parameters, and pretreatment finishes before any level is scrolled.
     */
    protected void execute(AnnoParas annoParas) throws Exception {
        AnnoBase.annoParas = annoParas;
        //预处理
        pretreatment();

        //执行
        scorllLevel(annoParas);
    }

    protected abstract void pretreatment();

    private void scorllLevel(AnnoParas annoParas) {
        long c1 = System.currentTimeMillis();
        String info = "";
        // The bound is endLevel + 1 because AnnoParas.setEndLevel stores one less than it is
        // given. For example, a configured end level of 18 is stored as 17, so this loop runs up
        // to and including 18.
        for (int i = annoParas.beginLevel; i <= annoParas.endLevel + 1; i++) {
            info = at.getName() + "--开始处理第 " + i + " 级";
            if (logger.isTraceEnabled()) {
                logger.trace(info);
            }
            long c2 = System.currentTimeMillis();

            //获取当前级别数据集
            annoParas.setScorll(i);
            //设置要处理注记的数量
            this.annoParas.needToProcessCount = annoParas.scroll.getCount();
            this.annoParas.per.set(0);
            this.annoParas.nFinished.set(0);
            this.annoParas.nDistribute.set(0);
            info = at.getName() + "--执行查询 ： 级别 [ " + i + " ] " + " 本级别共 " + this.annoParas.needToProcessCount + "张瓦片范围的注记需要处理";
            if (logger.isInfoEnabled()) {
                logger.info(info);
            }
            // The future is still null when beginExecute is called, so the subclass hook gets null
            // and only the value returned by scorllExecute carries the level's combined result.
            CompletableFuture<T> cfBase = null;
            //子类调用
            beginExecute(annoParas.scroll, cfBase);
            //开始执行本层注记抽稀
            cfBase = scorllExecute(annoParas.scroll, cfBase);

            // When the tool is aborted, the chained future is cancelled and the method returns
            // without setting status, so status 1 is set only after every level has finished.
            if (annoSimplifyTool.isAborted() == true) {
                logger.info("抽稀任务被外部停止，任务停止！");
                cfBase.cancel(true);
                return;
            }
            endExecute(annoParas.scroll, cfBase);

            if (annoSimplifyTool.isAborted() == true) {
                logger.info("抽稀任务被外部停止，任务停止！");
                cfBase.cancel(true);
                return;
            }

            info = at.getName() + "--执行查询 ：完成第" + annoParas.scroll.getLevel() + "层 ，耗时: " + (System.currentTimeMillis() - c2) + "ms";
            if (logger.isInfoEnabled()) {
                logger.info(info);
            }
        }
        annoParas.setStatus(1);
        info = at.getName() + "--全部处理完毕，共耗时秒数：" + (System.currentTimeMillis() - c1) / 1000;
        if (logger.isInfoEnabled()) {
            logger.info(info);
        }
    }


    // 为注记处理线程命名的线程工厂
    class NamedThreadFactory implements ThreadFactory {
        /**
         * The counter starts at 100, and a new factory is created for each level, so thread names
         * start again at 100 on every level.
         */
        private AtomicInteger tag = new AtomicInteger(100);

        /**
         * 创建带编号名称的线程
         *
         * @param r
         * @return
         */
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("注记处理线程-" + tag.getAndIncrement());
            return thread;
        }
    }

    /**
     * 每层开始处理
     *
     * @param scroll
     * @param cfBase
     */
    private CompletableFuture<T> scorllExecute(final Scroll scroll, CompletableFuture<T> cfBase) {
        annoParas.needToProcessCount = scroll.getCount();
        // A new pool of five threads per processor is created on every level (8 cores give 40
        // threads). It is shut down once the level is submitted; queued tasks still run.
        ExecutorService searchExecutor = Executors.newFixedThreadPool((int) Math.floor(Runtime.getRuntime().availableProcessors() * 5), new NamedThreadFactory());
        // taskNum is the backlog, the number of dispatched extents minus finished ones. For
        // example, 150000 dispatched and 40000 finished gives 110000, which is over the limit and
        // triggers the pause.
        long taskNum = 0;
        while (scroll.hasNext(true, null)) {
            GridExtent extent = scroll.next();
            annoParas.nDistribute.incrementAndGet();
            //未完成任务数超过10W时,主线程停顿10秒
            taskNum = annoParas.nDistribute.get() - annoParas.nFinished.get();
            if (taskNum > 100000) {
                try {
                    if (logger.isInfoEnabled()) {
                        logger.info("主线程停顿10秒，以便工作线程处理堆积的任务");
                    }
                    // The pause happens at most once per extent and dispatching then goes on
                    // whatever the backlog is; an interrupt is only printed and does not stop the
                    // loop.
                    Thread.currentThread().sleep(10000);
                    taskNum = annoParas.nDistribute.get() - annoParas.nFinished.get();
                    if (logger.isInfoEnabled()) {
                        logger.info("主线程停顿结束，剩余任务数量：" + taskNum);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            cfBase = taskExcute(extent, searchExecutor, cfBase);
            // On abort the pool is shut down and the partial chain is returned; tasks already
            // queued still run, because shutdown does not interrupt them.
            if (annoSimplifyTool.isAborted() == true) {
                logger.info("抽稀任务被外部停止，任务停止！");
                searchExecutor.shutdown();
                return cfBase;
            }
        }
        searchExecutor.shutdown();
        return cfBase;
    }

    /**
     * 任务执行方法
     *
     * @param extent
     * @param searchExecutor
     * @param cfBase
     */
    protected CompletableFuture<T> taskExcute(GridExtent extent, ExecutorService searchExecutor, CompletableFuture<T> cfBase) {

        // exceptionally turns any failure into a null result after calling abort, so cf always
        // completes normally and the combine function can be given null for a failed extent.
        CompletableFuture<T> cf = CompletableFuture.supplyAsync(supplier.supplier(extent), searchExecutor)
                .exceptionally(throwable -> {
                    logger.error("CompletableFuture.supplyAsync error");
                    logger.error(throwable.toString());
                    annoSimplifyTool.abort();
                    return null;
                });

        // This logging branch is a side chain that is not part of the returned future, so
        // endExecute does not wait for it.
        cf.thenAccept(supplier.logSupplier()).exceptionally(throwable -> {
            logger.error("CompletableFuture.thenAccept error");
            logger.error(throwable.toString());
            annoSimplifyTool.abort();
            return null;
        });

        // The first extent seeds the chain and each later one is folded in with thenCombine. For
        // example, with three extents the result is combine(combine(r1, r2), r3), and it completes
        // only when all three tasks have completed.
        if (cfBase == null) {
            cfBase = cf;
        } else {
            cfBase = cfBase.thenCombine(cf, supplier.combineSupplier()).exceptionally(throwable -> {
                logger.error("CompletableFuture.thenCombine error");
                logger.error(throwable.toString());
                annoSimplifyTool.abort();
                return null;
            });
        }
        return cfBase;
    }

    //开始执行前的方法
    protected abstract void beginExecute(final Scroll scroll, CompletableFuture<T> cfBase);

    /**
     * 完成执行
     *
     * @param scroll
     * @param cfBase
     */
    private void endExecute(final Scroll scroll, CompletableFuture<T> cfBase) {
        T sbouter = null;
        try {
            // This blocks until every combined task of the level is done; interruption or failure
            // is only printed and leaves sbouter null.
            sbouter = cfBase.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // A null final value, for example from a failed combine step, skips executeEndValue for
        // this level.
        if (sbouter != null) {
            executeEndValue(scroll.getLevel(), sbouter);
        }
    }

    protected abstract void executeEndValue(int level, T value);
}
