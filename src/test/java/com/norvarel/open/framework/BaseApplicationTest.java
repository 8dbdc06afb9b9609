package com.norvarel.open.framework;

import android.app.Application;
import android.os.Looper;

import com.lanmerio.wallpaper.shell.coldstart.BizColdStartMethodEnum;
import com.norvarel.framework.coldstart.coldqueue.ColdStartQueueManager;
import com.norvarel.framework.coldstart.coldqueue.SparkColdStartThreadPool;
import com.norvarel.framework.coldstart.coldtask.ColdStartTask;
import com.norvarel.framework.coldstart.model.ReportStrategy;
import com.norvarel.framework.coldstart.privacy.PrivacyUtil;
import com.norvarel.framework.coldstart.provider.IColdStartProvider;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.LazyEmptyArgsServiceCreator;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.qbase.inno.InnoMainHelper;
import com.norvarel.open.qbase.player.IPlayerSoService;
import com.norvarel.qukan.basic.QkAppProps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The framework's base application (RZApplication on MultiDexApplication), which the app
 * does not use, hosted by Robolectric; the cold-start queue it starts; the inno id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RZApplication.class)
public class BaseApplicationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Map<String, ?> creators;

    @Before
    public void setUp() {
        // The queue runs once per process; earlier tests in this JVM may have run it.
        ReflectionHelpers.setStaticField(ColdStartQueueManager.class, "executed", false);
        ColdStartQueueManager.bizMainTasks.clear();
        creators = ReflectionHelpers.getStaticField(QKServiceManager.class, "CREATORS");
    }

    @After
    public void tearDown() {
        creators.remove(IColdStartProvider.class.getName());
    }

    /** Runs the main looper until done holds (the pools work in real time), for at most 15 s. */
    private static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void theBaseApplicationSetsUpTheFrameworkAndRunsTheAppsColdStartOnlyAfterConsent() {
        assertTrue(app instanceof RZApplication);
        assertSame(app, RZApplication.getInstance());
        assertSame(app, App.get());
        assertEquals("-1", QkAppProps.getVersionCode());

        // Without consent, starting the queue again does nothing.
        ColdStartQueueManager.executeSparkTask(app);
        assertTrue(ColdStartQueueManager.bizMainTasks.isEmpty());

        PrivacyUtil.doAfterAgree(app);
        idleUntil(() -> ColdStartQueueManager.bizMainTasks.size() == BizColdStartMethodEnum.values().length
                && ColdStartQueueManager.bizMainTasks.stream().allMatch(ColdStartTask::isDone));
        assertTrue(PrivacyUtil.hasAgree(app));
        assertEquals(BizColdStartMethodEnum.values().length, ColdStartQueueManager.bizMainTasks.size());
        int last = Integer.MIN_VALUE;
        for (ColdStartTask task : ColdStartQueueManager.bizMainTasks) {
            assertTrue(task.methodId(), task.isDone());
            assertTrue(task.priority() >= last);
            last = task.priority();
        }
        assertEquals("v2", ColdStartQueueManager.coldStartVersion);
        // Once per process.
        ColdStartQueueManager.executeSparkTask(app);
        assertEquals(BizColdStartMethodEnum.values().length, ColdStartQueueManager.bizMainTasks.size());
    }

    /** A provider whose tasks record the order they ran in. */
    public static class OrderProvider implements IColdStartProvider {
        static final List<String> ran = Collections.synchronizedList(new ArrayList<String>());

        private static ColdStartTask task(String name, int priority, boolean onLaunchPool) {
            ColdStartTask.Builder builder = new ColdStartTask.Builder().reportKey(name).priority(priority)
                    .task(application -> {
                        if (name.equals("slow")) {
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        if (name.equals("broken")) {
                            throw new IllegalStateException("broken task");
                        }
                        ran.add(name);
                    });
            return (onLaunchPool ? builder.runOn(SparkColdStartThreadPool.launchExecutor()) : builder).build();
        }

        @Override
        public String coldStartVersion() {
            return "test";
        }

        @Override
        public ReportStrategy reportStrategy() {
            return ReportStrategy.REPORT_AUTO;
        }

        @Override
        public boolean agreePrivacy() {
            return true;
        }

        @Override
        public List<ColdStartTask> getTask() {
            return Arrays.asList(task("late", 5, false), task("slow", 1, true), task("first", -2, false),
                    task("broken", 0, false), task("second", 0, false));
        }

        @Override
        public boolean isOpenReportColdStart() {
            return false;
        }

        @Override
        public Map<String, Object> getBizOffConfigMap() {
            return null;
        }

        @Override
        public List<ColdStartTask> getSecondaryTask() {
            return Collections.singletonList(task("secondary", -5, false));
        }
    }

    @Test
    public void mainTasksRunByPriorityAndSecondaryOnesOnlyAfterAllOfThem() {
        QKServiceManager.add(IColdStartProvider.class.getName(), new LazyEmptyArgsServiceCreator(OrderProvider.class, true));
        OrderProvider.ran.clear();
        ColdStartQueueManager.executeSparkTask(app);
        // The main-thread tasks ran at once, in priority order, past the one that failed.
        assertEquals(Arrays.asList("first", "second", "late"), OrderProvider.ran);
        idleUntil(() -> OrderProvider.ran.size() >= 5);
        assertEquals(Arrays.asList("first", "second", "late", "slow", "secondary"), OrderProvider.ran);
        for (ColdStartTask task : ColdStartQueueManager.bizMainTasks) {
            assertTrue(task.isDone());
        }
        assertEquals("test", ColdStartQueueManager.coldStartVersion);
    }

    @Test
    public void aDownloadedPlayerCoreIsHandedToThePlayerAndNotFetchedAgain() throws Exception {
        // What a good download leaves: the libraries unpacked into files/player_so.
        File dir = new File(app.getFilesDir(), "player_so");
        dir.mkdirs();
        Files.write(new File(dir, "libijkplayer.so").toPath(), new byte[]{0x7f, 'E', 'L', 'F'});
        QKServiceManager.get(IPlayerSoService.class).loadPlayerAllSo();
        List<String> said = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SoDownLoadManager")) {
            said.add(item.msg);
        }
        assertEquals(Arrays.asList("player so preInit: " + dir.getAbsolutePath(), "player so init: 0"), said);
    }

    @Test
    public void theInnoIdIsHandedToTheFirstCallerAndToThoseWhoWaitForIt() {
        List<String> told = new ArrayList<>();
        InnoMainHelper.waitInitComplete((openId, isNew, remark) -> told.add("waited:" + openId));
        InnoMainHelper.init(app, "42", (openId, isNew, remark) -> told.add("init:" + openId + ":" + isNew), null);
        assertEquals(2, told.size());
        String openId = told.get(0).split(":")[1];
        assertTrue(told.get(0).startsWith("init:") && !openId.isEmpty());
        assertEquals("waited:" + openId, told.get(1));
        InnoMainHelper.waitInitComplete((id, isNew, remark) -> told.add("later:" + id));
        assertEquals("later:" + openId, told.get(2));
    }
}
