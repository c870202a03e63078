package com.garralin.imgexport;

import static org.junit.jupiter.api.Assertions.*;

import com.garralin.imgexport.mvc.dao.impl.ControlDaoImpl;
import com.garralin.imgexport.utils.DynamicCountDownLatch;

import org.junit.jupiter.api.Test;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.test.util.ReflectionTestUtils;

/** The waiting queue and clip status that let MainWorker end a task, and the latch ClipWorker waits on. */
class ControlRulesTest {

    @Test
    void waitingQueueAndClipStatus() throws Exception {
        LettuceConnectionFactory factory = new LettuceConnectionFactory(new RedisStandaloneConfiguration("127.0.0.1", 6379));
        // Database 13 keeps these keys apart from the default database 0.
        factory.setDatabase(13);
        // afterPropertiesSet initialises the factory, and no connection can be made before it
        // runs.
        factory.afterPropertiesSet();
        ControlDaoImpl dao = new ControlDaoImpl();
        // The field is private and normally injected by Spring, so it is set by reflection.
        ReflectionTestUtils.setField(dao, "redis", new StringRedisTemplate(factory));
        dao.clearWorkerSpaces();
        // clearWorkerSpaces leaves the waiting list alone, so leftover a and b entries from an
        // earlier run are removed here.
        dao.removeWaitingTask("a");
        dao.removeWaitingTask("b");
        try {
            dao.addWaitingTaks("a");
            dao.addWaitingTaks("b");
            assertEquals("a", dao.getFirstWaitingTask());
            assertEquals("a", dao.getFirstWaitingTask(), "looking does not take the task");
            dao.addWorkingTask("a");
            assertEquals("a", dao.getWorkingTask());
            assertEquals("b", dao.getFirstWaitingTask());
            dao.addWorkingTask("b");
            // Taking b empties the list, and a peek on an empty list returns null.
            assertNull(dao.getFirstWaitingTask());

            dao.setClipReadey();
            // With the hash deleted, the status reads ready.
            assertNotEquals("over", dao.getClipStatus());
            dao.setClipWorking("n1");
            dao.setClipWorking("n2");
            dao.setClipOver("n1");
            // n2 is still working, so the status stays working.
            assertNotEquals("over", dao.getClipStatus());
            dao.setClipOver("n2");
            assertEquals("over", dao.getClipStatus());
            dao.setClipReadey();
            dao.setAllClipOver();
            // On an empty hash, setAllClipOver still writes its '*' field, which is what makes the
            // status over.
            assertEquals("over", dao.getClipStatus(), "stop ends the clip even with no node working");
        } finally {
            dao.clearWorkerSpaces();
            factory.destroy();
        }
    }

    @Test
    void latchOpensAtZeroOrBelow() throws Exception {
        DynamicCountDownLatch latch = new DynamicCountDownLatch(0);
        // The count goes from 0 to 2, so the waiter blocks.
        latch.addNum(2);
        Thread waiter = new Thread(() -> {
            try {
                latch.await();
            } catch (InterruptedException ignored) {
            }
        });
        waiter.start();
        latch.countDown(1);
        waiter.join(300);
        // One countDown leaves the count at 1, so the waiter is still alive after 300 ms.
        assertTrue(waiter.isAlive());
        latch.countDown(1);
        // The third countDown takes the count to -1, which still opens the latch.
        latch.countDown(1);
        waiter.join(1000);
        assertFalse(waiter.isAlive());
        // With the count at -1, await returns at once.
        latch.await();
    }
}
