/*
 * Checks that the main context starts on its own in-memory database and can run a native query:
 * the test wraps a Hibernate callback in a transaction of the context's transaction manager and
 * expects the single row of SELECT 1.
 */
package eske;

import static org.junit.Assert.assertEquals;

import org.hibernate.Session;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.hibernate.SessionFactory;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The real main context starts, on an in-memory database, and runs a transaction through Hibernate.
 */
public class MainContextTest {

    private ClassPathXmlApplicationContext context;

    @Before
    public void start() {
        // A new context per test, each on a database named from System.nanoTime, so no state
        // carries over between tests.
        context = TestContexts.startMainContext();
    }

    @After
    public void stop() {
        context.close();
    }

    @Test
    public void mainContextRunsATransactionOnTheDatabase() {
        final HibernateTemplate hibernate = new HibernateTemplate((SessionFactory) context.getBean("sessionFactory"));
        TransactionTemplate tx = new TransactionTemplate((PlatformTransactionManager) context.getBean("transactionManager"));
        // The Hibernate callback runs inside the transaction callback, so the query goes through
        // both the session factory and the transaction manager beans.
        Object one = tx.execute(new TransactionCallback<Object>() {
            public Object doInTransaction(TransactionStatus status) {
                return hibernate.execute(new HibernateCallback<Object>() {
                    public Object doInHibernate(Session session) {
                        return session.createSQLQuery("SELECT 1").uniqueResult();
                    }
                });
            }
        });
        // The driver may hand back any numeric type for the literal, so it is compared through
        // Number.
        assertEquals(1, ((Number) one).intValue());
    }
}
