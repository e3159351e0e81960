/*
 * Queues reflective controller method calls per screen and replays them inside one database
 * transaction. A caller begins each screen with beginScreenTransactionEvents, which also sets the
 * screen used by the overloads that take none, then registers calls or nested child units for that
 * screen. commitTransaction sorts screens by their order and, within each screen, commits child
 * units in list position before invoking the calls by their order. After the database commit the
 * outermost unit marks itself and every nested unit committed, empties their screen lists and runs
 * each unit's after-commit listeners, children first.
 */
package br.com.lorrono.android.common.database.transactionunit;

import br.com.lorrono.android.common.controller.IController;
import br.com.lorrono.android.common.controller.IListenerAfterCommit;
import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.exception.AppSQLException;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.android.common.util.LogManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Two units are equal when they share a non-null transaction name, which is how a screen list
 * finds, replaces or removes a child unit.
 */
public class TransactionUnit implements Comparable
{
    /**
     * Set to true only by finishCommit, setCommited or setChildTransactionCommitedState; a failed
     * commit resets it to false so the unit can be retried.
     */
    private boolean commited = false;
    private int maxScreenOrder = 0;
    protected AbstractDBHelper dbHelper;

    public final LogManager logger = LogManager.getLogger(this.getClass());

    /**
     * ScreenInfo entries, one per screen name; sorted by order in place at commit, so they keep
     * that order afterwards.
     */
    private List listScreenInfo = new ArrayList(0);
    /**
     * Screen name to its live list, which mixes PersistentObject and child TransactionUnit
     * entries; a key exists once the screen was begun, and commit empties the lists but keeps the
     * keys.
     */
    private Map mapScreenPOs = new HashMap(0);
    /**
     * Snapshot of a screen's previous list, taken each time the screen is begun again, for use by
     * rollbackScreenTransactionEvents.
     */
    private Map mapScreenPOsBackup = new HashMap(0);
    /**
     * Highest order per screen, used to number events added with order 0; it is kept across
     * repeated begins of the same screen.
     */
    private Map mapScreenPOsMaxOrder = new HashMap(0);
    /**
     * Screen of the latest begin call, used by the overloads without a screen name; null until the
     * first begin.
     */
    private String lastScreen;
    private String transactionName;
    /**
     * Run after a successful outermost commit, each receiving this unit's name.
     */
    private List<IListenerAfterCommit> mIListenerAfterCommits;

    public TransactionUnit()
    {
        this(null);
    }

    public TransactionUnit(String txName)
    {
        transactionName = txName;
        mIListenerAfterCommits = new ArrayList<IListenerAfterCommit>();
    }

    /**
     * Registers a screen at a non-negative order, or reopens it at the same order, and gives it a
     * fresh empty list. Reopening keeps a copy of the old list so its earlier events and child
     * units can be restored.
     */
    public void beginScreenTransactionEvents(int order, String screenName) throws Exception
    {
        if (commited)
            throw new IllegalArgumentException("Commit já realizado para esta unidade transacional. Favor criar uma nova.");
        if ((order < 0) || (screenName == null) || (screenName.trim().length() == 0))
            throw new IllegalArgumentException("Parâmetros inválidos: order e screenName");

        if (order > maxScreenOrder)
        {
            maxScreenOrder = order;
        }

        ScreenInfo si = new ScreenInfo(order, screenName);
        // ScreenInfo equality is by name only, so this finds the screen whatever order was passed;
        // for example, beginning screen A at 1 and later at 2 throws, while A at 1 again is
        // accepted.
        int index = listScreenInfo.indexOf(si);
        if (index == -1)
        {
            listScreenInfo.add(si);
        }
        else
        {
            ScreenInfo siAnt = (ScreenInfo) listScreenInfo.get(index);
            if (siAnt.getOrder() != si.getOrder())
            {
                throw new IllegalArgumentException(
                        "Parâmetros inválidos. Tela adicionada " +
                                screenName +
                                " na posição " +
                                si.getOrder() +
                                " estava na posição " +
                                siAnt.getOrder()
                );
            }
        }

        // Events registered since the previous begin leave the live list here; only the backup
        // keeps them.
        List lstPOs = (List) mapScreenPOs.get(screenName);
        if (lstPOs != null)
            mapScreenPOsBackup.put(screenName, new ArrayList(lstPOs));

        lstPOs = new ArrayList(0);
        mapScreenPOs.put(screenName, lstPOs);

        lastScreen = screenName;
    }

    /**
     * Puts back the list saved by the latest repeated begin of this screen; a screen begun only
     * once has no backup and nothing changes. The backup list object itself becomes the live list
     * and its entry stays in the backup map.
     */
    public void rollbackScreenTransactionEvents(String screenName)
    {
        if ((screenName == null) || (screenName.trim().length() == 0))
            throw new IllegalArgumentException(
                    "Parâmetros inválidos: screenName");

        List lstPOs = (List) mapScreenPOsBackup.get(screenName);
        if (lstPOs != null)
            mapScreenPOs.put(screenName, lstPOs);
    }

    /**
     * Core overload that the others delegate to; every argument is required and the screen must
     * already have been begun. An order of 0 means next after the highest order seen for this
     * screen.
     */
    public void addPersistenceEvent(int order, String screenName,
                                    IController controller, String methodName,
                                    Class[] paramTypes, Object[] paramObjects) throws Exception
    {
        if ((screenName == null) ||
                (order < 0) ||
                (controller == null) ||
                (methodName == null) ||
                (paramTypes == null) ||
                (paramTypes.length == 0) ||
                (paramObjects == null) ||
                (paramObjects.length == 0))
            throw new IllegalArgumentException(
                    "Parâmetros inválidos para o gerenciamento de PersistentObject. Todos os parâmetros são obrigatórios");

        // Without a begun screen there is no list to append to.
        List lstScr = (List) mapScreenPOs.get(screenName);
        if (lstScr == null)
            throw new IllegalArgumentException(
                    "Unidade transacional não foi iniciada para a tela " +
                            screenName);

        PersistentObject po = new PersistentObject();
        po.setController(controller);
        po.setMethodName(methodName);
        po.setParamTypes(paramTypes);
        // Arguments whose own class declares clone are replaced by that method's result; the rest
        // are queued by reference.
        po.setParams(cloneObjects(paramObjects));

        // Worked numbers: on a new screen, order 0 finds no max, takes 0 and bumps it to 1, so the
        // event gets 1; order 5 then sets max to 5; order 0 next gets 6; order 3 keeps max 5 and
        // stays 3.
        Integer maxOrder = (Integer) mapScreenPOsMaxOrder.get(screenName);
        if ((maxOrder == null) || (order > maxOrder.intValue()))
            maxOrder = new Integer(order);
        if (order == 0)
        {
            maxOrder = new Integer(maxOrder.intValue() + 1);
            order = maxOrder;
        }
        mapScreenPOsMaxOrder.put(screenName, maxOrder);

        po.setOrder(order);

        // Duplicates are judged by PersistentObject.equals against the events already in this
        // screen's list.
        if (lstScr.indexOf(po) != -1)
        {
            throw new IllegalArgumentException("Elemento de persistência " +
                    "duplicado para o método " +
                    methodName +
                    " da tela " +
                    screenName);
        }
        lstScr.add(po);
    }

    /**
     * Same as the full form but targets lastScreen.
     */
    public void addPersistenceEvent(int order, IController controller,
                                    String methodName, Class[] paramTypes,
                                    Object[] paramObjects) throws Exception
    {
        addPersistenceEvent(order, lastScreen, controller, methodName,
                paramTypes, paramObjects);
    }

    /**
     * Derives parameter types from the runtime classes of the arguments; since the lookup needs
     * the exact declared types, a method declared with a List parameter is not found when an
     * ArrayList is passed.
     */
    public void addPersistenceEvent(int order, String screenName,
                                    IController controller, String methodName,
                                    Object[] paramObjects) throws Exception
    {
        if (paramObjects == null)
            throw new IllegalArgumentException(
                    "Parâmetros inválidos para o gerenciamento de PersistentObject. Todos os parâmetros são obrigatórios");

        Class[] paramTypes = new Class[paramObjects.length];
        for (int i = 0; i < paramObjects.length; i++)
        {
            // A null argument is typed as Object, which matches only a method declaring Object at
            // that position; the discoverMethod error text asks for an explicit type array in that
            // case.
            if (paramObjects[i] != null)
                paramTypes[i] = paramObjects[i].getClass();
            else
                paramTypes[i] = Object.class;
        }

        addPersistenceEvent(order, screenName, controller, methodName,
                paramTypes, paramObjects);
    }

    public void addPersistenceEvent(int order, IController controller,
                                    String methodName,
                                    Object[] paramObjects) throws Exception
    {
        addPersistenceEvent(order, lastScreen, controller,
                methodName, paramObjects);
    }

    /**
     * Uses order 0, so the event is numbered after the highest order so far on lastScreen.
     */
    public void addPersistenceEvent(IController controller, String methodName,
                                    Object[] paramObjects) throws Exception
    {
        addPersistenceEvent(0, controller, methodName,
                paramObjects);
    }

    /**
     * Single-argument form; its one parameter type is the argument's runtime class, so a null
     * argument is rejected rather than typed as Object.
     */
    public void addPersistenceEvent(int order, String screenName,
                                    IController controller, String methodName,
                                    Object paramObject) throws Exception
    {
        if (paramObject == null)
            throw new IllegalArgumentException(
                    "Parâmetros inválidos para o gerenciamento de PersistentObject. Todos os parâmetros são obrigatórios");

        Class[] paramTypes = new Class[]{paramObject.getClass()};
        Object[] paramObjects = new Object[]{paramObject};

        addPersistenceEvent(order, screenName, controller, methodName,
                paramTypes, paramObjects);
    }

    public void addPersistenceEvent(int order, IController controller,
                                    String methodName,
                                    Object paramObject) throws Exception
    {
        addPersistenceEvent(order, lastScreen, controller, methodName,
                paramObject);
    }

    public void addPersistenceEvent(IController controller, String methodName,
                                    Object paramObject) throws Exception
    {
        addPersistenceEvent(0, controller, methodName, paramObject);
    }

    /**
     * Attaches a named child unit to a begun screen; a child with the same name already in the
     * list is replaced in place, keeping its position and so its turn among that screen's
     * children.
     */
    public void addChildTransaction(String screenName,
                                    TransactionUnit txUnit)
    {
        if ((screenName == null) || (txUnit == null))
            throw new IllegalArgumentException(
                    "Parâmetros inválidos para o gerenciamento de ChildTransaction. Todos os parâmetros são obrigatórios");

        List lstScr = (List) mapScreenPOs.get(screenName);
        if (lstScr == null)
            throw new IllegalArgumentException(
                    "Unidade transacional não foi iniciada para a tela " +
                            screenName);

        if (txUnit.getTransactionName() == null)
            throw new IllegalArgumentException(
                    "Nome da unidade transacional filha é obrigatório.");

        // Example: list [c1, po, c2] and a new unit named like c1 gives index 0; after removal the
        // list is [po, c2], 0 < 2, so the new unit goes back to index 0. If the old one was last,
        // the index equals the shrunken size and the new one is appended.
        int index = lstScr.indexOf(txUnit);
        if (index != -1)
        {
            lstScr.remove(index);
            if (index < lstScr.size())
                lstScr.add(index, txUnit);
            else
                lstScr.add(txUnit);
        }
        else
            lstScr.add(txUnit);
    }

    /**
     * Removes the first entry equal to the given unit, that is, the first child with the same
     * name; returns false when none is present.
     */
    public boolean removeChildTransaction(String screenName,
                                          TransactionUnit txUnit)
    {
        if ((screenName == null) || (txUnit == null))
            throw new IllegalArgumentException(
                    "Parâmetros inválidos para o gerenciamento de ChildTransaction. Todos os parâmetros são obrigatórios");

        List lstScr = (List) mapScreenPOs.get(screenName);
        if (lstScr == null)
            throw new IllegalArgumentException(
                    "Unidade transacional não foi iniciada para a tela " +
                            screenName);

        if (txUnit.getTransactionName() == null)
            throw new IllegalArgumentException(
                    "Nome da unidade transacional filha é obrigatório.");

        if (lstScr.indexOf(txUnit) != -1)
            return lstScr.remove(txUnit);
        else
            return false;
    }

    /**
     * Scans the screen list in order for the first child unit with this name; persistent objects
     * are skipped.
     */
    public boolean removeChildTransaction(String screenName, String childTxName)
    {
        if ((screenName == null) || (childTxName == null))
            throw new IllegalArgumentException(
                    "Parâmetros inválidos para o gerenciamento de ChildTransaction. Todos os parâmetros são obrigatórios");

        List lstScr = (List) mapScreenPOs.get(screenName);
        if (lstScr == null)
            throw new IllegalArgumentException(
                    "Unidade transacional não foi iniciada para a tela " +
                            screenName);

        int indexTx = -1;
        for (int i = 0; i < lstScr.size(); i++)
        {
            Object obj = lstScr.get(i);

            if (obj instanceof TransactionUnit)
            {
                TransactionUnit childTxUnit = (TransactionUnit) obj;

                // A child unit with a blank name met before the match aborts the search with an
                // exception.
                if ((childTxUnit.getTransactionName() == null) ||
                        (childTxUnit.getTransactionName().trim().length() == 0))
                    throw new IllegalArgumentException(
                            "Nome da unidade transacional filha é obrigatório.");

                if (childTxName.equals(childTxUnit.getTransactionName()))
                {
                    indexTx = i;
                    break;
                }
            }
        }

        // The removed element is the one found, so a match always yields true.
        if (indexTx != -1)
        {
            TransactionUnit tx = (TransactionUnit) lstScr.get(indexTx);
            Object obj = lstScr.remove(indexTx);
            if (tx.equals(obj))
                return true;
            else
                return false;
        }
        else
            return false;
    }

    /**
     * Sets the flag on every child unit in the given screen's list; an unknown or empty screen is
     * ignored. A child marked committed makes the outer commit throw when it reaches that child.
     */
    protected void setChildTransactionCommitedState(String screenName,
                                                    boolean commited)
    {
        List lstScr = (List) mapScreenPOs.get(screenName);

        if (lstScr != null && !lstScr.isEmpty())
        {
            for (int i = 0; i < lstScr.size(); i++)
            {
                if (lstScr.get(i) instanceof TransactionUnit)
                {
                    TransactionUnit txUnit = (TransactionUnit) lstScr.get(i);
                    if (txUnit != null)
                        txUnit.setCommited(commited);
                }
            }
        }
    }

    /**
     * Returns a new array of the same length for non-empty input; a null or empty array is
     * returned as is.
     */
    private Object[] cloneObjects(Object[] params)
    {
        Object[] os;

        if ((params != null) && (params.length > 0))
        {
            os = new Object[params.length];
            for (int i = 0; i < params.length; i++)
            {
                Object obj = params[i];

                // The lookup uses getDeclaredMethod, so an inherited clone is not found; that
                // failure is caught and the original reference is kept, as it is when the clone
                // call itself fails.
                if (obj instanceof Cloneable)
                {
                    Method cloneMtd;
                    try
                    {
                        cloneMtd = discoverMethod(obj, "clone",
                                new Class[]{});
                    }
                    catch (IllegalArgumentException e)
                    {
                        cloneMtd = null;
                    }
                    if (cloneMtd != null)
                    {
                        try
                        {
                            os[i] = cloneMtd.invoke(obj, new Object[]{});
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            os[i] = obj;
                        }
                    }
                    else
                        os[i] = obj;
                }
                else
                    os[i] = obj;
            }
        }
        else
            os = params;
        return os;
    }

    /**
     * Realiza o commit da unidade de tarefas. As sub unidades de tarefa
     * registradas são também comitadas.
     */
    public List commitTransaction() throws Exception
    {
        return commitTransaction(true);
    }

    /**
     * mngTx is true only for the outermost call; nested units run with false, so they neither
     * begin, commit nor end a database transaction and are finished by the outermost unit's
     * finishCommit.
     */
    private List commitTransaction(boolean mngTx) throws Exception
    {
        if (commited)
            throw new IllegalArgumentException(
                    "Commit já realizado para esta unidade transacional. Favor criar uma nova.");

        List lstMsg;

        // A unit with no begun screen returns null without touching the database, running
        // listeners or being marked committed.
        if (mapScreenPOs.isEmpty())
        {
            lstMsg = null;
        }
        else
        {
            // The sort is stable, so screens with equal order run in the order they were first
            // begun.
            Collections.sort(listScreenInfo);

            lstMsg = new ArrayList();

            try
            {
                if (mngTx) getDBHelper().beginTransaction();

                for (int i = 0; i < listScreenInfo.size(); i++)
                {
                    ScreenInfo si = (ScreenInfo) listScreenInfo.get(i);

                    List lstPOs = (List) mapScreenPOs.get(si.getScreenName());

                    if (lstPOs != null && !lstPOs.isEmpty())
                    {
                        try
                        {
                             /* lstPOs pode conter subunidades
                              * transacionais. Então é preciso obter uma lista com
                              * apenas os objetos de persistência.
                              */
                            List lstPOsOnly = new ArrayList();

                            // An exception from a child unit, including the one thrown when that
                            // child is already marked committed, reaches the catch below and
                            // aborts this unit too.
                            for (int l = 0; l < lstPOs.size(); l++)
                            {
                                if (lstPOs.get(l) instanceof TransactionUnit)
                                {
                                    // A child unit commits inline at its position in the screen
                                    // list, before any persistence event of that screen runs. Its
                                    // own commited flag is set by the outermost unit once the
                                    // transaction is committed, so it cannot then be committed a
                                    // second time on its own.
                                    List lstChildTxUMsg =
                                            ((TransactionUnit) lstPOs.get(l))
                                                    .commitTransaction(false);

                                    if (lstChildTxUMsg != null &&
                                            !lstChildTxUMsg.isEmpty())
                                        lstMsg.addAll(lstChildTxUMsg);
                                }
                                else
                                    lstPOsOnly.add(lstPOs.get(l));
                            }

                            lstPOs = lstPOsOnly;
                            // Events with equal order keep their insertion order because the sort
                            // is stable; orders 2, 1, 2 added as a, b, c run as b, a, c.
                            Collections.sort(lstPOs);

                            for (int l = 0; l < lstPOs.size(); l++)
                            {
                                if (lstPOs.get(l) instanceof PersistentObject)
                                {
                                    PersistentObject po = (PersistentObject) lstPOs.get(l);
                                    // Messages carry the event's index in the sorted list,
                                    // starting at 0.
                                    lstMsg.add(l + " Tentativa de descoberta do método " +
                                            po.getMethodName() + " no controlador " +
                                            po.getController().getClass().getName());

                                    // Throws IllegalArgumentException when the controller's class
                                    // does not itself declare the method with exactly these types;
                                    // private methods work because discoverMethod makes them
                                    // accessible.
                                    Method method = discoverMethod(po.getController(),
                                            po.getMethodName(), po.getParamTypes());
                                    lstMsg.add(l + " Método descoberto.");

                                    if (method != null)
                                    {
                                        lstMsg.add(l + " Tentando invocar o método...");

                                        // Receives the argument copies taken when the event was
                                        // added; an exception from the invoked method arrives
                                        // wrapped in InvocationTargetException.
                                        Object ret = method.invoke(po.getController(),
                                                po.getParams());
                                        lstMsg.add(l + " Invocação concluída. Retornado valor " + ret);
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            // Any failure while running this screen's children or events is logged
                            // and rethrown as AppSQLException, so no later screen runs.
                            lstMsg.add(" Invocação falhou!");
                            e.printStackTrace();

                            logger.error("", e);

                            AppSQLException ex = new AppSQLException(e);
                            throw ex;
                        }
                    }
                }

                lstMsg.add("Iniciando tentativa de commit...");
                // Reached only when every screen ran without an exception.
                if (mngTx) getDBHelper().commitTransaction();

                // A child unit runs inside the transaction of the outermost unit, which finishes it
                // once that transaction has been committed.
                if (!mngTx) return lstMsg;

                // Units are marked committed and their events cleared before the listeners run, so
                // an exception from a listener leaves no events to be executed again.
                List units = new ArrayList();
                // finishCommit finishes children before their parent and appends each unit after
                // its children, so units ends with this outermost unit.
                finishCommit(units);

                // Each unit's own listeners run in that unit order; the registry listener added by
                // TransactionUnitManager removes the unit by name here.
                for (int u = 0; u < units.size(); u++)
                {
                    TransactionUnit unit = (TransactionUnit) units.get(u);
                    for (IListenerAfterCommit listenerAfterCommit : unit.mIListenerAfterCommits)
                    {
                        listenerAfterCommit.execute(unit.getTransactionName());
                    }
                }

                lstMsg.add("Commit efetuado com sucesso.");
            }
            catch (Exception e)
            {
                logger.error("Erro ao executar TransactonUnit.commit", e);
                e.printStackTrace();

                // This reset lets a failed unit be retried. Child units are marked committed only
                // after the outermost commit, so they are retried with it.
                commited = false;
                throw e;
            }
            finally
            {
                // Runs on success and on failure for the outermost unit, closing the transaction
                // begun above.
                if (mngTx) getDBHelper().endTransaction();
            }
        }

        return lstMsg;
    }

    /**
     * Depth-first: child units found in the screen lists are finished before this unit, then each
     * screen list is emptied and the unit is flagged committed and appended. Screen keys and
     * ScreenInfo entries stay, so isTransactionEventStartedFor still reports true.
     */
    private void finishCommit(List units)
    {
        if (mapScreenPOs.isEmpty())
            return;

        for (int i = 0; i < listScreenInfo.size(); i++)
        {
            ScreenInfo si = (ScreenInfo) listScreenInfo.get(i);

            List lstPOs = (List) mapScreenPOs.get(si.getScreenName());
            if (lstPOs != null && !lstPOs.isEmpty())
            {
                for (int l = 0; l < lstPOs.size(); l++)
                {
                    if (lstPOs.get(l) instanceof TransactionUnit)
                        ((TransactionUnit) lstPOs.get(l)).finishCommit(units);
                }
                lstPOs.clear();
            }
        }
        commited = true;
        units.add(this);
    }

    /**
     * Created lazily from the application context on first use; a subclass may set dbHelper
     * beforehand to use another helper.
     */
    protected final AbstractDBHelper getDBHelper()
    {
        if (dbHelper == null)
        {
            dbHelper =
                    AppDBHelper.getInstance(CustomApplication.getContext());
        }
        assert dbHelper != null;
        return dbHelper;
    }

    public boolean isCommited()
    {
        return commited;
    }

    public void setCommited(boolean commited)
    {
        this.commited = commited;
    }

    /**
     * True once the screen has been begun; commit and rollback keep the key, so it stays true
     * afterwards.
     */
    public boolean isTransactionEventStartedFor(String screenName)
    {
        List lstTx = (List) mapScreenPOs.get(screenName);
        return (lstTx != null);
    }

    public String getTransactionName()
    {
        return transactionName;
    }

    /**
     * Finds only a method declared directly in the target's runtime class with exactly these
     * parameter types, not an inherited one; a missing method becomes an IllegalArgumentException
     * after its stack trace is printed.
     */
    private Method discoverMethod(Object invTargetObject,
                                  String methodName,
                                  Class[] paramTypes)
    {
        Method method;

        try
        {
            method = invTargetObject.getClass().getDeclaredMethod(methodName,
                    paramTypes);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
            throw new IllegalArgumentException("Não foi localizado o método " +
                    methodName +
                    " no controller " +
                    invTargetObject.getClass()
                            .getName() +
                    " com os parâmetros definidos." +
                    "\nSe algum dos objetos de parâmetro do método for null, " +
                    "favor especificar o array de classes.");
        }

        // Allows private and package-private controller methods to be invoked.
        if (method != null)
            method.setAccessible(true);

        return method;
    }

    /**
     * Equality by transaction name only; a unit without a name equals no unit, not even itself.
     */
    public boolean equals(Object obj)
    {
        boolean z = false;
        if (obj instanceof TransactionUnit)
        {
            TransactionUnit tx = (TransactionUnit) obj;
            if (tx.transactionName != null &&
                    tx.transactionName.equals(transactionName))
                z = true;
        }
        return z;
    }

    /**
     * Every unit reports itself greater; commit sorts only persistent objects, so this result
     * never orders child units.
     */
    public int compareTo(Object paramObject)
    {
        int i = 1;
        return i;
    }

    /**
     * Listeners run only when this unit takes part in a successful outermost commit, after every
     * unit has been finished.
     */
    public void addAfterCommitListener(IListenerAfterCommit iListenerAfterCommit)
    {
        mIListenerAfterCommits.add(iListenerAfterCommit);
    }

    /**
     * Equality ignores order while sorting uses it, which lets the begin method detect a screen
     * reopened at another order.
     */
    class ScreenInfo implements Comparable
    {
        private int order;
        private String screenName;

        private ScreenInfo(int order, String screenName)
        {
            this.order = order;
            this.screenName = screenName;
        }

        /**
         * @return the order
         */
        public int getOrder()
        {
            return order;
        }

        /**
         * @return the screenName
         */
        public String getScreenName()
        {
            return screenName;
        }

        public boolean equals(Object paramObject)
        {
            boolean z = false;
            if (paramObject instanceof ScreenInfo)
            {
                ScreenInfo si = (ScreenInfo) paramObject;
                z = (screenName != null && screenName.equals(si.screenName));
            }
            return z;
        }

        /**
         * Ascending by order: -1 when smaller, 0 when equal, 1 when larger or when compared with
         * another type.
         */
        public int compareTo(Object paramObject)
        {
            int i = 1;
            if (paramObject instanceof ScreenInfo)
            {
                ScreenInfo si = (ScreenInfo) paramObject;

                if (order < si.order)
                    i = -1;
                else if (order <= si.order)
                    i = 0; // implica em ordens iguais
            }
            return i;
        }
    }

    /**
     * One queued controller call: target, method name, exact parameter types, copied arguments and
     * its order within the screen.
     */
    class PersistentObject implements Comparable
    {
        private int order;
        private IController controller;
        private String methodName;
        private Class[] paramTypes;
        private Object[] params;
        private IListenerAfterCommit listener;

        /**
         * @return the order
         */
        public int getOrder()
        {
            return order;
        }

        /**
         * @param order the order to set
         */
        public void setOrder(int order)
        {
            this.order = order;
        }

        /**
         * @return the controller
         */
        public IController getController()
        {
            return controller;
        }

        /**
         * @param controller the controller to set
         */
        public void setController(IController controller)
        {
            this.controller = controller;
        }

        /**
         * @return the methodName
         */
        public String getMethodName()
        {
            return methodName;
        }

        /**
         * @param methodName the methodName to set
         */
        public void setMethodName(String methodName)
        {
            this.methodName = methodName;
        }

        /**
         * @return the paramTypes
         */
        public Class[] getParamTypes()
        {
            return paramTypes;
        }

        /**
         * @param paramTypes the paramTypes to set
         */
        public void setParamTypes(Class[] paramTypes)
        {
            this.paramTypes = paramTypes;
        }

        /**
         * @return the params
         */
        public Object[] getParams()
        {
            return params;
        }

        /**
         * @param params the params to set
         */
        public void setParams(Object[] params)
        {
            this.params = params;
        }

        /**
         * @return the listener
         */
        public IListenerAfterCommit getListener()
        {
            return listener;
        }

        /**
         * @param listener the listener to set
         */
        public void setListener(IListenerAfterCommit listener)
        {
            this.listener = listener;
        }

        /**
         * Compares order and controller by value, and method name, type array and argument array
         * by reference.
         */
        public boolean equals(Object paramObject)
        {
            boolean z = false;

            if (paramObject instanceof PersistentObject)
            {
                PersistentObject po = (PersistentObject) paramObject;
                z = ((order == po.order) &&
                        (methodName == po.methodName) &&
                        (controller.equals(po.controller)) &&
                        (paramTypes == po.paramTypes) &&
                        (params == po.params));
            }
            return z;
        }

        /**
         * Same ascending rule as ScreenInfo.compareTo, applied to the event order.
         */
        public int compareTo(Object paramObject)
        {
            int i = 1;
            if (paramObject instanceof PersistentObject)
            {
                PersistentObject ps = (PersistentObject) paramObject;
                if (order < ps.order)
                    i = -1;
                else if (order <= ps.order)
                    i = 0; // implica em ordens iguais
            }
            return i;
        }
    }
}
