package unnamed;

import java.util.Queue;

public abstract class ObjectPool<T extends PoolItem> {
    /**
     * Máximo número de objetos en la cola.
     */
    public static final int MAX_SIZE = 20;
    /**
     * Cola de objetos.
     */
    public final Queue<T> pool;

    /**
     * Crea una cola de objetos.
     */
    public ObjectPool() {
        pool = QueueUtil.createQueue(MAX_SIZE);
    }

    /**
     * Devuelve el objeto a la cola si aún no está llena.
     */
    public void release(T object) {
        // Once MAX_SIZE (20) objects are queued, released ones are dropped. Objects are queued as
        // given, without any reset.
        if (pool.size() < MAX_SIZE) {
            pool.offer(object);
        }
    }

    /**
     * Devuelve un objeto conforme a los recursos disponibles.
     *
     * @return Objeto obtenido de la cola o un nuevo objeto si la cola está vacía.
     */
    public T acquire() {
        // poll yields null when the queue is empty, so an empty pool falls back to create().
        T object = pool.poll();
        if (object == null) {
            object = create();
        }
        return object;
    }

    /**
     * Crea un nuevo objeto de la clase correspondiente.
     */
    public abstract T create();
}
